/*
 * Holds constants for the local database: the name and schema version that ParaisosSQLiteHelper
 * passes to SQLiteOpenHelper, plus an authority string.
 */
package es.lorvetro.pueblos.medinasidonia.database;

public class ParaisosBD {
	// constructor privado.
	private ParaisosBD() {
	}

	//Definición de constantes.
	public static final String AUTHORITY = "es.lorvetro.pueblosmedinadatabases";
	public static final String DB_NAME = "paraisosmedina";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which here drops and recreates every
	 * table.
	 */
	public static final int DB_VERSION = 2;
	
}
