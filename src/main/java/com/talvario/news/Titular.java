package com.talvario.news;

/* Un enlace de la lista: sus clicks y favoritos se guardan bajo su id */
public class Titular {

	private String id;
	private String titulo;
	private String url;
	private int clicks;

	// Sin id en el fichero de enlaces, la url hace de id
	public Titular(String titulo, String url) {
		// The url doubles as id, so clicks and favourites for such a link are stored under its
		// url.
		this(url, titulo, url);
	}

	public Titular(String id, String titulo, String url) {
		this.id = id;
		this.titulo = titulo;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getUrl() {
		return url;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}
}
