/*
 * Robolectric tests of the main list, which is read back through ListView items cast to Titular.
 * They cover alphabetical order of uppercase titles with stored click counts ranked ahead, the
 * entries TitularFactory.titularesBase reads from the links file, and click counting that starts
 * BrowserActivity with url and titulo extras. Also covered are the header favourites filter and
 * its persistence, the size of the ad view appended last to the main layout under given screen
 * qualifiers, and the rating prompt driven by visit counters.
 */
package com.talvario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.millennialmedia.android.MMAdView;
import com.talvario.prensaperiorevis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListViewTest {

	/**
	 * Expected order with no clicks and no favourites. "EL MUNDO" comes before "EL PAÍS" because M
	 * sorts before P.
	 */
	private static final List<String> TODOS = Arrays.asList("ABC", "EL MUNDO", "EL PAÍS",
			"EUROPA PRESS", "LA VANGUARDIA", "MUY INTERESANTE");

	private MainListView arrancar() {
		return Robolectric.buildActivity(MainListView.class).setup().get();
	}

	private SharedPreferences preferencias() {
		// App stores this context in onCreate, which Robolectric runs before each test, so writes
		// here reach the store the activity reads.
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	private List<String> titulos(MainListView actividad) {
		ListView lista = actividad.findViewById(R.id.lstOpciones);
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++)
			titulos.add(((Titular) lista.getItemAtPosition(i)).getTitulo());
		return titulos;
	}

	private View fila(MainListView actividad, String titulo) {
		ListView lista = actividad.findViewById(R.id.lstOpciones);
		// indexOf returns -1 for a missing title, and getView would then fail; callers pass only
		// titles present in the list.
		return lista.getAdapter().getView(titulos(actividad).indexOf(titulo), null, lista);
	}

	@Test
	public void laListaMuestraLosEnlacesEnMayusculasYOrdenados() {
		assertEquals(TODOS, titulos(arrancar()));
	}

	/**
	 * Entries are checked in file order, not display order. Some have the URL as id, as Titular's
	 * two-argument constructor sets, and others carry their own id, such as "abc".
	 */
	@Test
	public void lasTresFormasDelFicheroDeEnlaces() {
		List<String> leidos = new ArrayList<String>();
		for (Titular titular : TitularFactory.titularesBase())
			leidos.add(titular.getId() + " " + titular.getTitulo() + " " + titular.getUrl());
		assertEquals(Arrays.asList(
				"https://elpais.com EL PAÍS https://elpais.com",
				"https://www.elmundo.es EL MUNDO https://www.elmundo.es",
				"abc ABC https://www.abc.es",
				"lavanguardia LA VANGUARDIA https://www.lavanguardia.com",
				"https://www.europapress.es EUROPA PRESS https://www.europapress.es",
				"https://www.muyinteresante.com MUY INTERESANTE https://www.muyinteresante.com"), leidos);
	}

	@Test
	public void losClicksOrdenanPorEncimaDelOrdenAlfabetico() {
		// Count keys are "clicks_link_" plus the Titular id, so MUY INTERESANTE uses its URL and
		// LA VANGUARDIA its own id. commit writes synchronously, before the activity starts.
		preferencias().edit().putInt("clicks_link_https://www.muyinteresante.com", 3)
				.putInt("clicks_link_lavanguardia", 1).commit();
		List<String> titulos = titulos(arrancar());
		// 3 clicks ranks above 1, and both rank above ABC, which leads the zero-click rest
		// alphabetically.
		assertEquals(Arrays.asList("MUY INTERESANTE", "LA VANGUARDIA", "ABC"), titulos.subList(0, 3));
	}

	@Test
	public void tocarUnaFilaCuentaElClickLaSubeYAbreElNavegador() {
		MainListView actividad = arrancar();
		fila(actividad, "EUROPA PRESS").performClick();

		// One click is stored under the URL-as-id key, and the row moves to the top as the only
		// entry with clicks.
		assertEquals(1, preferencias().getInt("clicks_link_https://www.europapress.es", 0));
		assertEquals("EUROPA PRESS", titulos(actividad).get(0));
		Intent abierto = shadowOf(actividad).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), abierto.getComponent().getClassName());
		assertEquals("https://www.europapress.es", abierto.getStringExtra("url"));
		assertEquals("EUROPA PRESS", abierto.getStringExtra("titulo"));
	}

	@Test
	public void laEstrellaDeCabeceraMuestraSoloLosFavoritosTambienTrasReiniciar() {
		MainListView actividad = arrancar();
		// The inactive star in the ABC row marks it as a favourite; the inactive header star then
		// turns the filter on.
		fila(actividad, "ABC").findViewById(R.id.imagenFavoritosDesactivo).performClick();
		actividad.findViewById(R.id.imagenFavDesactivadoCabecera).performClick();
		assertEquals(Arrays.asList("ABC"), titulos(actividad));

		actividad.findViewById(R.id.imagenFavActivadoCabecera).performClick();
		assertEquals(TODOS, titulos(actividad));

		// The filter is left on, and a new activity reads it back from preferences: only ABC is
		// listed, and both the header and row stars show their active state.
		actividad.findViewById(R.id.imagenFavDesactivadoCabecera).performClick();
		MainListView otra = arrancar();
		assertEquals(Arrays.asList("ABC"), titulos(otra));
		assertEquals(View.VISIBLE, otra.findViewById(R.id.imagenFavActivadoCabecera).getVisibility());
		assertEquals(View.VISIBLE, fila(otra, "ABC").findViewById(R.id.imagenFavoritosActivo).getVisibility());
	}

	@Test
	public void sinFavoritosLaEstrellaDeCabeceraNoHaceNada() {
		MainListView actividad = arrancar();
		actividad.findViewById(R.id.imagenFavDesactivadoCabecera).performClick();
		assertEquals(TODOS, titulos(actividad));
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.imagenFavDesactivadoCabecera).getVisibility());
		// With nothing marked, the header click leaves the stored "favoritosActivo" property at 0
		// and the list unfiltered.
		assertEquals(0, TitularDao.getSharedProperty("favoritosActivo"));
	}

	/* Tamaño en pixeles del anuncio que se añade al final del layout principal */
	private String anuncio(MainListView actividad) {
		ViewGroup principal = actividad.findViewById(R.id.main);
		// The ad must be the last child of the main layout; its layout params are read in pixels.
		View anuncio = principal.getChildAt(principal.getChildCount() - 1);
		assertTrue(anuncio instanceof MMAdView);
		return anuncio.getLayoutParams().width + "x" + anuncio.getLayoutParams().height;
	}

	@Test
	@Config(qualifiers = "w360dp-xhdpi")
	public void elAnuncioTomaElMayorFormatoQueCabe() {
		// At xhdpi one dp is 2 pixels, so 360dp is 720 pixels: too narrow for 728, wide enough for
		// 640x100.
		assertEquals("640x100", anuncio(arrancar()));
	}

	@Test
	@Config(qualifiers = "w800dp-mdpi")
	public void enPantallaAnchaElAnuncioEsLeaderboard() {
		// At mdpi 800dp is 800 pixels, enough for the 728x90 format.
		assertEquals("728x90", anuncio(arrancar()));
	}

	private MainListView arrancarConVisitas(int visitas, int veces) {
		// The first activity only provides its getPreferences store, which is named after the
		// activity class. The second instance reads the committed counters from the same store
		// when it starts.
		arrancar().getPreferences(Context.MODE_PRIVATE).edit().putInt("visitas", visitas)
				.putInt("veces", veces).commit();
		return arrancar();
	}

	@Test
	public void pasadasLas150VisitasPideLaValoracion() {
		// 150 visits with 0 earlier prompts is expected to show the rating dialog at startup.
		MainListView actividad = arrancarConVisitas(150, 0);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the button click before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent tienda = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		// The positive button opens the store page for the app's own package.
		assertEquals("https://market.android.com/details?id=com.talvario.prensaperiorevis",
				tienda.getDataString());
	}

	@Test
	public void trasDosAvisosNoVuelveAPedirLaValoracion() {
		// With a count of 2 no dialog is created at all, so the latest dialog stays null.
		arrancarConVisitas(150, 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
