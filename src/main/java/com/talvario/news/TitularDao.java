/*
 * Static helpers that keep per-headline click counts and favorite marks, plus named on/off flags
 * such as "favoritosActivo", as ints in the app's default shared preferences reached through
 * App.getContext(). Headline keys are a prefix plus titular.getId(); flags are stored as 1 or 0.
 * This store is separate from the activity-private preferences MainListView uses for its visit
 * counters.
 */
package com.talvario.news;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Map.Entry;

public class TitularDao {
	/**
	 * Key prefix; for an id of 7 the click key is "clicks_link_7".
	 */
	public static String CLICKS_TITULAR = "clicks_link_";
	public static String FAVORITO_TITULAR = "fav_link_";

	// ---------------------------------
	// Funciones para los clicks
	// ---------------------------------
	public static int getClicksTitular(Titular titular) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		// A headline never clicked reads as 0.
		return preferences.getInt(CLICKS_TITULAR + titular.getId(), 0);
	}

	public static void recoverClicksTitular(Titular titular) {
		// Copies the stored count into the object so the list can be sorted by clicks.
		titular.setClicks(TitularDao.getClicksTitular(titular));
	}

	public static void persistClicksTitular(Titular titular) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = preferences.edit();

		// Writes the object's current count as is; the caller increments it first.
		editor.putInt(CLICKS_TITULAR + titular.getId(), titular.getClicks());

		SharedPreferencesCompat.apply(editor);
	}

	// ---------------------------------
	// Funciones para los favoritos
	// ---------------------------------
	
	public static void persistTitularFavorito(Titular titular) {
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(FAVORITO_TITULAR + titular.getId(), 1);

		SharedPreferencesCompat.apply(editor);
	}

	public static void activarSharedProperty(String aNombreProperty) {
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = preferences.edit();

		// Sets the named flag to 1; desactivarSharedProperty writes 0 to the same key.
		editor.putInt(aNombreProperty, 1);

		SharedPreferencesCompat.apply(editor);
	}

	public static void desactivarSharedProperty(String aNombreProperty) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(aNombreProperty, 0);

		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * Scans every stored entry, returning true at the first favorite key whose value is not 0.
	 */
	public static boolean hayFavoritos() {

		boolean result = false;

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		Map<String, ?> map = preferences.getAll();

		for (Entry<String, ?> e : map.entrySet()) {
			// The Integer cast holds because this class writes favorite keys only with putInt.
			if (e.getKey().startsWith(FAVORITO_TITULAR)
					&& ((Integer) e.getValue()) != 0) {
				result = true;
				break;
			}
		}

		return result;
	}

	public static void persistTitularNoFavorito(Titular titular) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(FAVORITO_TITULAR + titular.getId(), 0);

		// commit() writes to disk before returning.
		editor.commit();
	}

	public static int getTitularFavorito(Titular titular) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		// 0 unless the headline was marked with 1.
		return preferences.getInt(FAVORITO_TITULAR + titular.getId(), 0);
	}

	/* Optiene la propiedad de las preferencia -> aNombreProperty */
	public static int getSharedProperty(String aNombreProperty) {
		SharedPreferences preferencias = PreferenceManager
				.getDefaultSharedPreferences(App.getContext());
		// Missing keys read as 0, which TitularFactory treats as favorites-only mode being off.
		return preferencias.getInt(aNombreProperty, 0);
	}
}
