/*
 * Robolectric tests that reach BrowserActivity as the app does: they build MainListView, click its
 * first row and relaunch the intent that click recorded. They check the title and loaded URL, and
 * the swap between progress bar and refresh icon driven by the chrome client's progress callback.
 * They also cover reload, back and forward over pushed history, history kept across recreation,
 * the share chooser and open-in-browser intents, the store fallback when nothing handles a text
 * share, and an options menu that exists only in landscape.
 */
package com.talvario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvario.prensaperiorevis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	/**
	 * With no click counts stored, the first row of the alphabetical list is ABC, so clicking row
	 * 0 opens this URL.
	 */
	private static final String URL = "https://www.abc.es";

	/* Abre el enlace ABC desde la lista, como lo hace la aplicacion */
	private ActivityController<BrowserActivity> abrir() {
		MainListView lista = Robolectric.buildActivity(MainListView.class).setup().get();
		ListView filas = lista.findViewById(R.id.lstOpciones);
		// getView with no convertView builds a fresh row for position 0. Its click listener starts
		// the browser, and Robolectric records that start in the activity's shadow instead of
		// running it.
		filas.getAdapter().getView(0, null, filas).performClick();
		Intent intent = shadowOf(lista).getNextStartedActivity();
		// setup runs create, start and resume, so the page load has already begun when the test
		// reads the WebView.
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
	}

	/**
	 * Buttons are found by their content description string, not by id. If no view carries that
	 * description, get(0) throws and the test fails.
	 */
	private void pulsar(BrowserActivity actividad, int descripcion) {
		ArrayList<View> botones = new ArrayList<View>();
		actividad.getWindow().getDecorView().findViewsWithText(botones, actividad.getString(descripcion),
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		botones.get(0).performClick();
	}

	/**
	 * Registers one fake text/plain ACTION_SEND handler with the shadow package manager. Without
	 * it the share button goes to the store instead, as sinNadieQueCompartaAbreGmailEnLaTienda
	 * expects.
	 */
	private void hayQuienComparta() {
		ResolveInfo correo = new ResolveInfo();
		correo.activityInfo = new ActivityInfo();
		correo.activityInfo.packageName = "correo";
		correo.activityInfo.name = "Correo";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), correo);
	}

	@Test
	public void muestraLaPaginaConSuProgresoYSuHistorial() {
		ActivityController<BrowserActivity> controlador = abrir();
		BrowserActivity actividad = controlador.get();
		WebView webView = actividad.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		assertEquals("ABC", ((TextView) actividad.findViewById(R.id.browser_title)).getText().toString());
		assertEquals(URL, web.getLastLoadedUrl());
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.INVISIBLE, actividad.findViewById(R.id.imageViewRefresh).getVisibility());

		// Reporting 100 percent stands for a finished load, after which the activity is expected
		// to hide the bar and show the refresh icon.
		web.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.INVISIBLE, actividad.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.imageViewRefresh).getVisibility());

		actividad.findViewById(R.id.imageViewRefresh).performClick();
		// ShadowWebView counts reload calls; the refresh click must reload once and show the
		// progress bar again.
		assertEquals(1, web.getReloadInvocations());
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.progressBar1).getVisibility());

		// After two pushes the current entry is the last one. Back must step the WebView back and
		// return true rather than finish the activity.
		web.pushEntryToHistory(URL);
		web.pushEntryToHistory(URL + "/deportes");
		assertTrue(actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(URL, webView.getUrl());
		assertFalse(actividad.isFinishing());

		pulsar(actividad, R.string.adelante);
		assertEquals(URL + "/deportes", webView.getUrl());

		// Al girar la pantalla se conserva el historial
		BrowserActivity girada = controlador.recreate().get();
		// The recreated activity has a new WebView, so canGoBack is true only if the earlier
		// history was carried over to it.
		assertTrue(((WebView) girada.findViewById(R.id.webView)).canGoBack());
	}

	@Test
	public void compartirYAbrirEnElNavegador() {
		hayQuienComparta();
		BrowserActivity actividad = abrir().get();
		pulsar(actividad, R.string.compartir);
		// Sharing goes through a chooser, and the real send intent travels inside it as
		// EXTRA_INTENT.
		Intent selector = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent compartido = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(URL, compartido.getStringExtra(Intent.EXTRA_TEXT));
		// The subject must equal whatever title the WebView reports, so the check holds even when
		// that title is null.
		assertEquals(((WebView) actividad.findViewById(R.id.webView)).getTitle(),
				compartido.getStringExtra(Intent.EXTRA_SUBJECT));

		pulsar(actividad, R.string.navegador);
		Intent navegador = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		assertEquals(URL, navegador.getDataString());
	}

	@Test
	public void sinNadieQueCompartaAbreGmailEnLaTienda() {
		BrowserActivity actividad = abrir().get();
		pulsar(actividad, R.string.compartir);
		// With no share handler registered, pressing share starts a market: URI intent instead of
		// a chooser.
		assertEquals("market://details?id=com.google.android.gm",
				shadowOf(actividad).getNextStartedActivity().getDataString());
	}

	@Test
	public void elMenuSoloExisteEnHorizontal() {
		// In portrait onCreateOptionsMenu returns false, so no menu is shown.
		assertFalse(abrir().get().onCreateOptionsMenu(new RoboMenu()));

		// "+land" adds landscape to the current configuration for the rest of this test, so the
		// activity built next uses landscape resources.
		RuntimeEnvironment.setQualifiers("+land");
		hayQuienComparta();
		BrowserActivity actividad = abrir().get();
		RoboMenu menu = new RoboMenu(actividad);
		assertTrue(actividad.onCreateOptionsMenu(menu));
		// Landscape inflates four items; share and browser are then selected by id and must start
		// the same intents as their buttons.
		assertEquals(4, menu.size());
		actividad.onOptionsItemSelected(menu.findItem(R.id.ic_menu_share));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(actividad).getNextStartedActivity().getAction());
		actividad.onOptionsItemSelected(menu.findItem(R.id.ic_menu_browser));
		assertEquals(URL, shadowOf(actividad).getNextStartedActivity().getDataString());
	}
}
