package com.talvario.news;

import android.app.Application;
import android.content.Context;

/* Aplicacion: guarda su contexto para las clases que no son actividades */
public class App extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Static so non-activity classes can reach it; it stays null until onCreate runs.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
