package com.talvario.news;

import android.annotation.SuppressLint;

import com.talvario.prensaperiorevis.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the headline list from the raw resource links.
 */
public class TitularFactory {

	@SuppressLint("DefaultLocale")
	public static List<Titular> titularesBase() {
		// Fixed to "S", so every label is upper-cased.
		String aMayusculas = "S";

		List<Titular> llista = new ArrayList<Titular>();
		
		InputStream is = App.getContext().getResources().openRawResource(R.raw.links);
		try {
			
			DataInputStream in = new DataInputStream(is);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String strLine;
			Titular titular;
			// Leo el fichero línea a línea
			while ((strLine = br.readLine()) != null) {

				// Elimiamos espacios en blanco iniciales y finales
				strLine = strLine.trim();
				
				// Si es una línea en blanco o un comentario, la ignoramos
				if (!strLine.equals("") && !strLine.startsWith("//")) {

					// Si empieza por http, viene la url y luego el label
					if (strLine.startsWith("http")) {
						// Only the first two comma fields are used. A line with no comma throws,
						// and the catch below ends reading.
						String[] part = strLine.split(",");
						String url = part[0].trim();
						String nom = part[1].trim();
						if (aMayusculas.equals("S"))
							nom = nom.toUpperCase();
						titular = new Titular(nom, url);
					}
					// Si empieza por @, viene el id y en las lineas siguientes el label y la url
					else if (strLine.startsWith("@")) {
						String id = strLine.substring(1);
						// At end of file readLine returns null, trim throws, and the headlines
						// read so far are returned.
						String nom = br.readLine().trim();
						String url = br.readLine().trim();
						if (aMayusculas.equals("S"))
							nom = nom.toUpperCase();	
						titular = new Titular(id, nom, url);
					}
					// En otro caso, la linea es el label y la siguiente la url
					else {
						String nom = strLine;
						String url = br.readLine().trim();
						if (aMayusculas.equals("S"))
							nom = nom.toUpperCase();
						titular = new Titular(nom, url);
					}
					
					TitularDao.recoverClicksTitular(titular);

					// Con los favoritos activados solo se añaden los titulares favoritos
					int esTitularFavorito = TitularDao
							.getTitularFavorito(titular);
					int estaActivadoFavoritos = TitularDao
							.getSharedProperty("favoritosActivo");
					// With the filter on (1), only headlines flagged 1 are kept.
					if (estaActivadoFavoritos == 0
							|| (estaActivadoFavoritos == 1 && esTitularFavorito == 1)) {
						llista.add(titular);
					}
					
				}
			}
			// Cierro el flujo
			in.close();
		} catch (Exception e) {
			// Any read or format error is only logged. The method then returns the headlines added
			// so far, never null.
			System.err.println("Error: " + e.getMessage());
		}		

		return llista;
	}
}
