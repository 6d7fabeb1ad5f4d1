package com.millennialmedia.android;

/* Sustituto del SDK de anuncios de Millennial Media */
public class MMSDK {

	private static final int DEFAULT_AD_ID = 1;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
