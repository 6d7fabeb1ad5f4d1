package com.talvario.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvario.prensaperiorevis.R;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Main screen: a headline list from TitularFactory ordered by click count, a favourites filter in
 * the header, a banner on top and a rating prompt shown after many visits.
 */
public class MainListView extends Activity {
    
	/**
	 * Ad sizes in dp. canFit converts them to pixels before comparing with the screen width.
	 */
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	
    List<Titular> datos; 
    private AdaptadorTitulares adaptador; 

    /**
     * Rebuilds the list from the raw resource. An existing list object is refilled rather than
     * replaced, because the adapter holds that same reference and would otherwise keep showing the
     * old list.
     */
    private void obtenerDatos() {
		List<Titular> tmp = TitularFactory.titularesBase();
		if (datos == null)
			datos = tmp;
		else {
			datos.clear();
			datos.addAll(tmp);
		}
		// Se ordena por titular
		String tmpIndOrdenar = getString(R.string.ordenar);
		// Sorting by title first and then by clicks works because Collections.sort is stable, so
		// headlines with equal clicks stay in alphabetical order.
		if (tmpIndOrdenar != null && tmpIndOrdenar.equalsIgnoreCase("S"))
			sortABC();
		// Se ordena por enlaces
		sortLinks();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       		
		MMAdView adView = new MMAdView(this);
		adView.setApid("YOUR_MM_APID");

		MMRequest request = new MMRequest();

		adView.setMMRequest(request);
		adView.setId(MMSDK.getDefaultAdId());
		
		int placementWidth = BANNER_AD_WIDTH;
		int placementHeight = BANNER_AD_HEIGHT;
		
		// Se elige el mayor formato de anuncio que cabe en la pantalla
		if(canFit(IAB_LEADERBOARD_WIDTH)){
			placementWidth = IAB_LEADERBOARD_WIDTH;
			placementHeight = IAB_LEADERBOARD_HEIGHT;
		}
		else if(canFit(MED_BANNER_WIDTH)){
			placementWidth = MED_BANNER_WIDTH;
			placementHeight = MED_BANNER_HEIGHT;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        /*Adapta adView con el layout*/
        LinearLayout layout = (LinearLayout) findViewById(R.id.main);
		
        
        
        // ----------------------
        // Click para favoritos en titulo de ventana principal
        // ----------------------
        ImageView tmpImagenCabeceraActivo = (ImageView) findViewById(R.id.imagenFavActivadoCabecera);
        ImageView tmpImagenCabeceradesactivo = (ImageView) findViewById(R.id.imagenFavDesactivadoCabecera);
        
		// Recuperamos las preferencias
        int tmpFavoritosActivo = TitularDao.getSharedProperty("favoritosActivo");
        // 0 means the favourites filter is off and any other value means on. It is stored through
        // TitularDao in the default shared preferences.
        if (tmpFavoritosActivo == 0) {
        	tmpImagenCabeceraActivo.setVisibility(View.INVISIBLE);
        	tmpImagenCabeceradesactivo.setVisibility(View.VISIBLE);
        } else {
        	tmpImagenCabeceraActivo.setVisibility(View.VISIBLE);
        	tmpImagenCabeceradesactivo.setVisibility(View.INVISIBLE);
        }
        
        tmpImagenCabeceraActivo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imagenFavActivadoCabecera).setVisibility(View.INVISIBLE);
		    	findViewById(R.id.imagenFavDesactivadoCabecera).setVisibility(View.VISIBLE);
				TitularDao.desactivarSharedProperty("favoritosActivo");
				obtenerDatos();
				/*Notifica al adaptador que las listas han cambiado*/
				adaptador.notifyDataSetChanged();
			}
        });
        tmpImagenCabeceradesactivo.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	// The filter can only be switched on while at least one headline is marked
            	// favourite. With none, the tap does nothing.
            	if (TitularDao.hayFavoritos()) {
	            	findViewById(R.id.imagenFavActivadoCabecera).setVisibility(View.VISIBLE);
	    	        findViewById(R.id.imagenFavDesactivadoCabecera).setVisibility(View.INVISIBLE);
	    	        TitularDao.activarSharedProperty("favoritosActivo");
	    	        obtenerDatos();
	                /*Notifica al adaptador que las listas han cambiado*/
	                adaptador.notifyDataSetChanged();
            	}
            }
        });
        
		adView.setWidth(placementWidth);
		adView.setHeight(placementHeight);
		 
		// Convierte el tamaño del anuncio de dp a pixeles
		int layoutWidth  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,placementWidth,getResources().getDisplayMetrics());
		int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,placementHeight,getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 
		adView.setLayoutParams(layoutParams);
		
		// Add the MMAdView in your view hierarchy.  
		layout.addView(adView);
		
		// Request the ad.
		adView.getAd();
		/*Obtiene los datos y los ordena*/
        obtenerDatos();
        
        /*Para la List view*/
        adaptador = new AdaptadorTitulares(datos);
        ListView lstOpciones = (ListView) findViewById(R.id.lstOpciones);
        lstOpciones.setAdapter(adaptador);
        
        //Cada vez que entra en la aplicación acumula una visita
        int visitas = actualizarSharedProperty(1, "visitas");
        // Adding 0 only reads the counter; it is written back unchanged.
        int veces   = actualizarSharedProperty(0, "veces"); // Nada mas coger el contador de veces
        // Si no ha votado y el numero de visitas es superior a x
        if (visitas > 150 && veces < 2) {
        	launchMarketMessage();
        	inicializarSharedProperty("visitas");
        	actualizarSharedProperty(1, "veces");
        }
	    
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();

    }
        
    /*ordena por clicks*/

	public void sortLinks() {
		Collections.sort(datos, new Comparator<Titular>() {
			@Override
			public int compare(Titular object1, Titular object2) {
				// Descending by click count, most clicked first.
				return object2.getClicks() - object1.getClicks();
			}
		});
	}

	/* Ordena la lista de titulares por el campo del titulo alfabeticamente */
	public void sortABC() {
		Collections.sort(datos, new Comparator<Titular>() {
			@Override
			public int compare(Titular object1, Titular object2) {
				// Case-insensitive order by lower-casing both titles with the default locale.
				return object1.getTitulo().toLowerCase()
						.compareTo(object2.getTitulo().toLowerCase());
			}
		});
	}
	
	/*Optiene la propiedad de las preferencia ->  aNombreProperty y la actualiza con aNumero*/
	private int actualizarSharedProperty(int aNumero, String aNombreProperty) {
		SharedPreferences preferencias = getPreferences(Context.MODE_PRIVATE);
		// Clamped at 0, so a negative step never stores a negative count.
		int property = preferencias.getInt(aNombreProperty, 0) + aNumero;
		if (property < 0)
			property = 0;
		// Actualiza las preferencias
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putInt(aNombreProperty, property);
		SharedPreferencesCompat.apply(editor);
		
		return property;
	}
	
	public int getSharedProperty(String aNombreProperty) {
		SharedPreferences preferencias = getPreferences(Context.MODE_PRIVATE);
		return preferencias.getInt(aNombreProperty, 0);
	}

	/*Inicializa un valor y lo actualiza en las preferencias -> aNombreProperty */
	private void inicializarSharedProperty(String aNombreProperty) {
		// Pone la propiedad a cero
		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt(aNombreProperty, 0);
		SharedPreferencesCompat.apply(editor);
	}
	
    public void onClickCabeceraActivado(View view) {
    	findViewById(R.id.imagenFavActivadoCabecera).setVisibility(View.INVISIBLE);
	}
    
    public void onClickCabeceradesactivado(View view) {
    	findViewById(R.id.imagenFavActivadoCabecera).setVisibility(View.INVISIBLE);
	}
    
	/*Carga a la tienda de Google Play*/
	private void launchMarketMessage () {
		// Mensaje para la tienda de Google Play
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.gracias));
		builder.setMessage(getString(R.string.mensaje_market))
			   .setCancelable(false)
			   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
					   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id="+ getPackageName()));
					   startActivity(browserIntent);
					   actualizarSharedProperty(10, "veces");
				   }
			   })
			   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel();
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Compares the ad width in pixels with the current screen width in pixels, which changes with
	 * orientation.
	 */
	protected boolean canFit(int adWidth){
		int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= adWidthPx;

	}
	
    /*
     * Clase adaptadora que servirá de puente entre la fuente de datos y la vista
     * Necesario para mostrar datos mas complejos
     * ArrayAdapter -> façana que hace las veces de puente entre fuente de datos y lista.
     * Llamada al constructor de la clase ArrayAdapter que indica que la lista es de Titular.
     * constructor del adaptador indicando cual es la lista de datos.
     * Indica el layout que tendrá cada fila de la lista, en este caso el que hemos diseñado
     * en el fichero XML listitem_titular.xml.
     * (usa el constructor de la clase base y le pasamos los parámetros requeridos)
     */
	
	class AdaptadorTitulares extends ArrayAdapter<Titular> {

		AdaptadorTitulares(List<Titular> datos) {

			super(MainListView.this, R.layout.listitem_titular, datos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/*
			 * Para reciclar vistas.
			 * Si la vista fue localizada, se reutiliza, no se pierde tiempo en inflarla.
			 * Si no, se soltará un inflate para crearla.
			 */
			View itemView = convertView;

			// convertView is a recycled row that still carries the previous headline's
			// visibilities and listeners, so all of them are set again below.
			if (itemView == null)
				itemView = getLayoutInflater().inflate(R.layout.listitem_titular, null);

			final Titular titular = getItem(position); // Recuperamos el elemento de la lista.
			/* Recuperamos la referencia a la caja de texto donde se pondrá el titulo de cada elemento.
			 * Referencia a cada botón de la lista.
			 */
			final TextView lblTitulo = (TextView) itemView.findViewById(R.id.lblTitulo);
			lblTitulo.setText(titular.getTitulo());

			// ----------------------------------------------------------
			// Iconos de favorito, segun si el titular es favorito o no
			// ----------------------------------------------------------
			final ImageView lblImagenFavoritosDesactivo = (ImageView) itemView.findViewById(R.id.imagenFavoritosDesactivo);
			final ImageView lblImagenFavoritosActivo = (ImageView) itemView.findViewById(R.id.imagenFavoritosActivo);

			int esTitularFavorito = TitularDao.getTitularFavorito(titular);
			if (esTitularFavorito == 0) {
				lblImagenFavoritosActivo.setVisibility(View.INVISIBLE);
				lblImagenFavoritosDesactivo.setVisibility(View.VISIBLE);
			} else {
				lblImagenFavoritosActivo.setVisibility(View.VISIBLE);
				lblImagenFavoritosDesactivo.setVisibility(View.INVISIBLE);
			}

			// Counts and stores the click, re-sorts the list the adapter wraps, redraws it, then
			// opens the browser.
			OnClickListener filaClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent viewIntent = new Intent(MainListView.this, BrowserActivity.class);
					viewIntent.putExtra("url", titular.getUrl());
					viewIntent.putExtra("titulo", titular.getTitulo());

					// Actualiza las preferencias
					titular.setClicks(titular.getClicks() + 1);
					TitularDao.persistClicksTitular(titular);

					// Consigue ordenar tras el ultimo click
					sortLinks();

					// Notifica al adaptador que las listas han cambiado
					notifyDataSetChanged(); // Refleja el nuevo orden
											// segun las veces que se ha hecho click

					startActivity(viewIntent);
				}
			};
			lblTitulo.setOnClickListener(filaClickListener);
			itemView.setOnClickListener(filaClickListener);

			// The favourite toggles update only this row and storage. The list is not reloaded, so
			// with the filter on an un-favourited headline stays visible until obtenerDatos runs
			// again.
			lblImagenFavoritosDesactivo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							lblImagenFavoritosDesactivo.setVisibility(View.INVISIBLE);
							lblImagenFavoritosActivo.setVisibility(View.VISIBLE);

							TitularDao.persistTitularFavorito(titular);
						}
					});

			lblImagenFavoritosActivo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							lblImagenFavoritosDesactivo.setVisibility(View.VISIBLE);
							lblImagenFavoritosActivo.setVisibility(View.INVISIBLE);

							TitularDao.persistTitularNoFavorito(titular);
						}
					});
			return itemView;
		}
	}
}
