package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/* Sustituto del SDK de anuncios de Millennial Media: no pide anuncios a ningun servidor ni muestra nada */
public class MMAdView extends View {

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void getAd() {
	}
}
