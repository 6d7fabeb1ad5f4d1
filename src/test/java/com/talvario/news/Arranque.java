package com.talvario.news;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.talvario.prensaperiorevis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Arranca la aplicacion como Android: la actividad MAIN/LAUNCHER del manifiesto, con App creada por el; imprime los titulares de la lista */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the MAIN/LAUNCHER activity from the manifest instead of naming it, so the test
		// follows the manifest.
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// If no launcher activity is declared, the intent is null and this line throws.
		Class<? extends Activity> actividad = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so the list is filled before it is read.
		ListView lista = Robolectric.buildActivity(actividad, lanzador).setup().get().findViewById(R.id.lstOpciones);
		for (int i = 0; i < lista.getCount(); i++)
			System.out.println(((Titular) lista.getItemAtPosition(i)).getTitulo());
	}
}
