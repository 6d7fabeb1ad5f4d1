package com.millennialmedia.android;

/* Sustituto del SDK de anuncios de Millennial Media: la peticion de un anuncio, sin datos */
public class MMRequest {
}
