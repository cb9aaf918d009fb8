/*
 * Creates and versions the app's SQLite database of ten tables through SQLiteOpenHelper. The
 * CREATE TABLE statements are held as instance strings and run by both callbacks in the same
 * order. onCreate builds the tables on a new database. onUpgrade drops all ten tables and builds
 * them again, so no rows survive a version change.
 */
package es.lorvetro.pueblos.medinasidonia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ParaisosSQLiteHelper extends SQLiteOpenHelper {

	//Creacion de las capas con los datos
	String actualidad = 	"CREATE TABLE actualidad (" +
								"act_ide INTEGER PRIMARY KEY,"+
								"act_cod TEXT,"+
								"act_tit TEXT,"+
								"act_fch TEXT,"+
								"act_img TEXT,"+
								"act_cor TEXT,"+
								"act_lar TEXT,"+
								"act_tno TEXT)";
	
	/**
	 * Every column except the INTEGER PRIMARY KEY has TEXT affinity, including the lat and lon
	 * columns, so numbers written to them are stored as text.
	 */
	String comer = 	"CREATE TABLE comer (" +
								"com_ide INTEGER PRIMARY KEY,"+
								"com_cod TEXT,"+
								"com_tit TEXT,"+
								"com_img TEXT,"+
								"com_cor TEXT,"+
								"com_lar TEXT,"+
								"com_tcr TEXT,"+
								"com_tca TEXT,"+
								"com_cap TEXT,"+
								"com_pre TEXT,"+
								"com_tel TEXT,"+
								"com_ema TEXT,"+
								"com_url TEXT,"+
								"com_cal TEXT,"+
								"com_lat TEXT,"+
								"com_lon TEXT)";
	
	String dormir = 	"CREATE TABLE dormir (" +
								"dor_ide INTEGER PRIMARY KEY,"+
								"dor_cod TEXT,"+
								"dor_tit TEXT,"+
								"dor_img TEXT,"+
								"dor_cor TEXT,"+
								"dor_lar TEXT,"+
								"dor_tdo TEXT,"+
								"dor_hab TEXT,"+
								"dor_pre TEXT,"+
								"dor_tel TEXT,"+
								"dor_ema TEXT,"+
								"dor_url TEXT,"+
								"dor_cal TEXT,"+
								"dor_lat TEXT,"+
								"dor_lon TEXT)";
	
	String hacer = 	"CREATE TABLE hacer (" +
								"hac_ide INTEGER PRIMARY KEY,"+
								"hac_cod TEXT,"+
								"hac_tit TEXT,"+
								"hac_img TEXT,"+
								"hac_cor TEXT,"+
								"hac_lar TEXT,"+
								"hac_tha TEXT,"+
								"hac_lat TEXT,"+
								"hac_lon TEXT,"+
								"hac_tel TEXT,"+
								"hac_ema TEXT,"+
								"hac_url TEXT,"+
								"hac_cal TEXT)";
	
	String visitar = 	"CREATE TABLE visitar (" +
								"vis_ide INTEGER PRIMARY KEY,"+
								"vis_cod TEXT,"+
								"vis_tit TEXT,"+
								"vis_img TEXT,"+
								"vis_cor TEXT,"+
								"vis_lar TEXT,"+
								"vis_hor TEXT,"+
								"vis_tel TEXT,"+
								"vis_ema TEXT,"+
								"vis_url TEXT,"+
								"vis_cal TEXT,"+
								"vis_lat TEXT,"+
								"vis_lon TEXT)";
	
	String comprar = 	"CREATE TABLE comprar (" +
								"cop_ide INTEGER PRIMARY KEY,"+
								"cop_cod TEXT,"+
								"cop_tit TEXT,"+
								"cop_img TEXT,"+
								"cop_cor TEXT,"+
								"cop_lar TEXT,"+
								"cop_pro TEXT,"+
								"cop_hor TEXT,"+
								"cop_tel TEXT,"+
								"cop_ema TEXT,"+
								"cop_url TEXT,"+
								"cop_cal TEXT,"+
								"cop_lat TEXT,"+
								"cop_lon TEXT)";
	
	/**
	 * galeria, videos and etiquetas declare no primary key or constraints, so SQLite accepts
	 * duplicate rows and gives each row only its implicit rowid.
	 */
	String galeria = 	"CREATE TABLE galeria ("+
								"gal_cap TEXT,"+
								"gal_idc INTEGER, "+
								"gal_ord INTEGER, "+
								"gal_rut TEXT)";
	
	String videos = 	"CREATE TABLE videos ("+
								"vid_cap TEXT, "+
								"vid_tip TEXT, "+
								"vid_idc INTEGER, "+
								"vid_rut TEXT)";
	
	String servicios = 	"CREATE TABLE servicios (" +
								"ser_ide INTEGER PRIMARY KEY,"+
								"ser_cod TEXT,"+
								"ser_tit TEXT,"+
								"ser_des TEXT,"+
								"ser_cat TEXT,"+
								"ser_tel TEXT,"+
								"ser_ema TEXT,"+
								"ser_url TEXT,"+
								"ser_cal TEXT,"+
								"ser_lat TEXT,"+
								"ser_lon TEXT)";
	
	String etiquetas = 	"CREATE TABLE etiquetas (" +
								"eti_cap TEXT, "+
								"eti_idc INTEGER, "+
								"eti_nom TEXT, "+
								"eti_val TEXT)";
	
	/**
	 * Constructor de la clase
	 * @param contexto, contexto de la aplicación
	 */
	public ParaisosSQLiteHelper(Context contexto) {
		// The version decides which callback runs when the database is opened. With no file,
		// onCreate runs; with a stored version below 2, onUpgrade runs.
		super(contexto, ParaisosBD.DB_NAME, null, ParaisosBD.DB_VERSION);
	}

	/**
	 * Método llamado cuando se crea la base de datos
	 * @param db, base de datos sobre la que trabajar
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db.isReadOnly()){
			db = getWritableDatabase();
		}
		//Creación de las tablas.
		db.execSQL(actualidad);
		// The statements use plain CREATE TABLE without IF NOT EXISTS, so any table that already
		// exists makes execSQL throw. SQLiteOpenHelper runs onCreate inside a transaction, so such
		// a failure leaves none of the tables created.
		db.execSQL(comer);
		db.execSQL(dormir);
		db.execSQL(hacer);
		db.execSQL(visitar);
		db.execSQL(comprar);
		db.execSQL(galeria);
		db.execSQL(videos);
		db.execSQL(servicios);
		db.execSQL(etiquetas);
		Log.e("V2", "AKI V2 - onCreate DB");
	}

	/**
	 * Método llamado cuando se actualiza la base de datos con una versión mayor.
	 * @param db, base de datos sobre la que trabajar
	 * @param versionAnterior, versión antigua de la base de datos
	 * @param versionNueva, nueva versión de la base de datos con la que se quiere actualizar la anterior
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior,
			int versionNueva) {
		// Nothing is migrated. Whatever the two version numbers are, for example going from 1 to
		// 2, the result is ten empty tables.
		Log.e("V2", "AKI V2 - onUpgrade DB Vanterior: "+versionAnterior+" , Vnueva: "+versionNueva);
		if (db.isReadOnly()){
			db = getWritableDatabase();
		}
		//Tablas de versiones anteriores
		db.execSQL("DROP TABLE IF EXISTS actualidad");
		// IF EXISTS lets each drop succeed even when an older schema lacked that table.
		db.execSQL("DROP TABLE IF EXISTS comer");
		db.execSQL("DROP TABLE IF EXISTS dormir");
		db.execSQL("DROP TABLE IF EXISTS hacer");
		db.execSQL("DROP TABLE IF EXISTS visitar");
		db.execSQL("DROP TABLE IF EXISTS comprar");
		db.execSQL("DROP TABLE IF EXISTS galeria");
		db.execSQL("DROP TABLE IF EXISTS videos");
		db.execSQL("DROP TABLE IF EXISTS servicios");
		db.execSQL("DROP TABLE IF EXISTS etiquetas");
		//Creacion de las capas
		db.execSQL(actualidad);
		// The drop list above and this create list must name the same ten tables. A table that is
		// created here but not dropped makes its CREATE fail.
		db.execSQL(comer);
		db.execSQL(dormir);
		db.execSQL(hacer);
		db.execSQL(visitar);
		db.execSQL(comprar);
		db.execSQL(galeria);
		db.execSQL(videos);
		db.execSQL(servicios);
		db.execSQL(etiquetas);
	}

}
