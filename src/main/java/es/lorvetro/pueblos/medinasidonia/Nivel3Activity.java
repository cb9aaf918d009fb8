/*
 * Shows one stored item on this screen. onCreate reads the capa and id extras, wires the menu and
 * back controls, binds the views, then either fills the fixed "leermas" text or calls mostrarItem.
 * mostrarItem reads the item's row through a column prefix chosen by capa, then the etiquetas,
 * galeria and videos rows that share the same capa and id. Helpers turn each value into a line of
 * ly_datos, a link opened by abrir, or a hidden view when the value is empty. The sliding menu
 * kept in sm decides what the back key does.
 */
package es.lorvetro.pueblos.medinasidonia;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import es.lorvetro.pueblos.medinasidonia.database.ParaisosSQLiteHelper;
import es.lorvetro.pueblos.medinasidonia.galeria.ImageLoaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-level screen with one stored item of a capa, found by the "id" extra: its title, image,
 * text, the capa's own fields, contact, location, gallery, videos and, for servicios, its labels.
 * With capa "leermas" it shows the town's general page instead.
 */
public class Nivel3Activity extends BaseActivity {

	/**
	 * Header controls: rl_menu opens or closes the sliding menu, and ly_volver_dentro closes this
	 * screen.
	 */
	private RelativeLayout rl_menu;
	private LinearLayout ly_volver_dentro;

	private TextView txt_titulo;
	private ImageView img_imagen;
	private TextView txt_texto;
	/**
	 * anadirDato adds one TextView here per non-empty field or label, after whatever the layout
	 * already holds.
	 */
	private LinearLayout ly_datos;
	private TextView txt_telefono;
	private TextView txt_email;
	private TextView txt_web;
	private TextView txt_calle;
	private TextView txt_ubicacion;
	private ViewPager pager_galeria;
	/**
	 * One link per video row is added here; its child count gives the number of the next video.
	 */
	private LinearLayout ly_videos;

	/**
	 * Picks both the table and the column prefix, and is the value matched against eti_cap,
	 * gal_cap and vid_cap.
	 */
	private String capa;
	private int id;

	/**
	 * Read by onKeyDown to learn whether the menu is open, so it must be set in onCreate before
	 * any key arrives.
	 */
	private SlidingMenu sm;

	public Nivel3Activity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nivel3);

		// ImageLoaderAdapter and the item image need ImageLoader configured once per process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		Bundle extras = getIntent().getExtras();
		capa = extras.getString("capa");
		// Nivel2Activity passes the id as an int. "leer mas" passes "0" as a String, read here as 0.
		id = extras.getInt("id");

		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);

		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		ly_volver_dentro = (LinearLayout) findViewById(R.id.ly_volver_dentro);
		ly_volver_dentro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the screen leaves with the backward animation instead of
				// the default one.
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			}
		});

		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		img_imagen = (ImageView) findViewById(R.id.img_imagen);
		txt_texto = (TextView) findViewById(R.id.txt_texto);
		ly_datos = (LinearLayout) findViewById(R.id.ly_datos);
		txt_telefono = (TextView) findViewById(R.id.txt_telefono);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_web = (TextView) findViewById(R.id.txt_web);
		txt_calle = (TextView) findViewById(R.id.txt_calle);
		txt_ubicacion = (TextView) findViewById(R.id.txt_ubicacion);
		pager_galeria = (ViewPager) findViewById(R.id.pager_galeria);
		ly_videos = (LinearLayout) findViewById(R.id.ly_videos);

		// No database read here: the empty strings hide every contact view, and ly_datos and
		// ly_videos get no added rows.
		if (capa.equals("leermas")) {
			txt_titulo.setText(R.string.leermas_titulo);
			txt_texto.setText(R.string.leermas_texto);
			img_imagen.setVisibility(View.GONE);
			establecerContacto("", "", "", "", "", "");
			pager_galeria.setVisibility(View.GONE);
		} else {
			mostrarItem();
		}
	}

	/**
	 * Reads the item's row and its galeria, videos and etiquetas rows. Each capa keeps its columns
	 * under its own prefix; servicios has no image and its text is the description.
	 */
	private void mostrarItem() {
		String prefijo = "";
		String[] campos = {};
		int[] etiquetas = {};

		// campos and etiquetas are parallel and must keep the same length: for comer, i = 1 reads
		// column "com_tca" and labels it with tipo_comida.
		if (capa.equals("comer")) {
			prefijo = "com";
			campos = new String[] { "tcr", "tca", "cap", "pre" };
			etiquetas = new int[] { R.string.tipo, R.string.tipo_comida, R.string.capacidad, R.string.precio };
		} else if (capa.equals("dormir")) {
			prefijo = "dor";
			campos = new String[] { "tdo", "hab", "pre" };
			etiquetas = new int[] { R.string.tipo, R.string.habitaciones, R.string.precio };
		} else if (capa.equals("hacer")) {
			prefijo = "hac";
			campos = new String[] { "tha" };
			etiquetas = new int[] { R.string.tipo };
		} else if (capa.equals("visitar")) {
			prefijo = "vis";
			campos = new String[] { "hor" };
			etiquetas = new int[] { R.string.horario };
		} else if (capa.equals("comprar")) {
			prefijo = "cop";
			campos = new String[] { "pro", "hor" };
			etiquetas = new int[] { R.string.producto, R.string.horario };
		} else if (capa.equals("actualidad")) {
			prefijo = "act";
			campos = new String[] { "fch", "tno" };
			etiquetas = new int[] { R.string.fecha, R.string.tipo };
		} else if (capa.equals("servicios")) {
			prefijo = "ser";
			campos = new String[] { "cat" };
			etiquetas = new int[] { R.string.categoria };
		}

		// Matches rows of the three side tables by capa name and by the item id as text.
		String[] argumentos = new String[] { capa, String.valueOf(id) };
		List<String> galeria = new ArrayList<String>();

		ParaisosSQLiteHelper sqlhelper = new ParaisosSQLiteHelper(this);
		SQLiteDatabase db = sqlhelper.getReadableDatabase();

		// With no matching row, none of the item's fields are set and the contact views keep their
		// layout state, but the side tables are still read.
		Cursor c = db.rawQuery("SELECT * FROM " + capa + " WHERE " + prefijo + "_ide = ?", new String[] { String.valueOf(id) });
		if (c.moveToFirst()) {
			txt_titulo.setText(columna(c, prefijo + "_tit"));

			// A stored path such as "imagenes/foto2.png" is loaded from url_dominio followed by
			// that path; an empty one hides the image.
			String imagen = columna(c, prefijo + "_img");
			if (imagen.equals("")) {
				img_imagen.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(getString(R.string.url_dominio) + imagen, img_imagen);
			}

			// servicios has no _lar column; its ser_des is shown as plain text, while the other
			// capas' _lar text is parsed as HTML.
			if (capa.equals("servicios")) {
				txt_texto.setText(columna(c, "ser_des"));
			} else {
				txt_texto.setText(Html.fromHtml(columna(c, prefijo + "_lar")));
			}

			// These lines come first in ly_datos, and the etiquetas rows read below are appended
			// after them.
			for (int i = 0; i < campos.length; i++) {
				anadirDato(getString(etiquetas[i]), columna(c, prefijo + "_" + campos[i]));
			}

			// Columns that a capa lacks read as "", so their views are hidden.
			establecerContacto(columna(c, prefijo + "_tel"), columna(c, prefijo + "_ema"), columna(c, prefijo + "_url"), columna(c, prefijo + "_cal"), columna(c, prefijo + "_lat"), columna(c, prefijo + "_lon"));
		}
		c.close();

		c = db.rawQuery("SELECT eti_nom, eti_val FROM etiquetas WHERE eti_cap = ? AND eti_idc = ?", argumentos);
		while (c.moveToNext()) {
			anadirDato(c.getString(0), c.getString(1));
		}
		c.close();

		// gal_ord sets the page order of the gallery pager.
		c = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_cap = ? AND gal_idc = ? ORDER BY gal_ord ASC", argumentos);
		while (c.moveToNext()) {
			galeria.add(c.getString(0));
		}
		c.close();

		// Rows are added in query order and numbered from 1 by anadirVideo.
		c = db.rawQuery("SELECT vid_tip, vid_rut FROM videos WHERE vid_cap = ? AND vid_idc = ?", argumentos);
		while (c.moveToNext()) {
			anadirVideo(c.getString(0), c.getString(1));
		}
		c.close();

		db.close();
		sqlhelper.close();

		// With no gallery rows the pager is hidden; otherwise the list of paths goes to
		// ImageLoaderAdapter.
		if (galeria.size() == 0) {
			pager_galeria.setVisibility(View.GONE);
		} else {
			pager_galeria.setAdapter(new ImageLoaderAdapter(this, galeria));
		}
	}

	/**
	 * The value of a column, or "" when the capa has no such column or the value is null.
	 */
	private String columna(Cursor c, String nombre) {
		// getColumnIndex gives -1 for a column the table lacks, such as _img for servicios, so
		// that case returns "" like a null value.
		int indice = c.getColumnIndex(nombre);
		if (indice < 0 || c.isNull(indice)) {
			return "";
		}
		return c.getString(indice);
	}

	/**
	 * Adds one "label: value" line to ly_datos. An empty value adds nothing.
	 */
	private void anadirDato(String etiqueta, String valor) {
		if (!valor.equals("")) {
			TextView text = new TextView(this);
			// For example, the label precio with value "20" shows its label text, then ": 20".
			text.setText(etiqueta + ": " + valor);
			// Takes the body text colour so the added lines match txt_texto.
			text.setTextColor(txt_texto.getCurrentTextColor());
			ly_datos.addView(text);
		}
	}

	/**
	 * Phone, email, web and street each show only when not empty. Phone, email, web and the
	 * location open through ACTION_VIEW.
	 */
	private void establecerContacto(String telefono, String email, String web, String calle, String latitud, String longitud) {
		// A phone "956000011" becomes the URI "tel:956000011"; an email is prefixed with "mailto:"
		// the same way.
		enlazar(txt_telefono, telefono, "tel:" + telefono);
		enlazar(txt_email, email, "mailto:" + email);
		enlazar(txt_web, web, web);
		// A null url leaves the street shown but not clickable.
		enlazar(txt_calle, calle, null);
		// Only latitud decides whether the location shows; latitud "36.4" and longitud "-5.9" give
		// "geo:36.4,-5.9?q=36.4,-5.9".
		enlazar(txt_ubicacion, latitud.equals("") ? "" : getString(R.string.ubicacion), "geo:" + latitud + "," + longitud + "?q=" + latitud + "," + longitud);
	}

	private void enlazar(TextView vista, String texto, final String url) {
		// An empty text hides the view and sets no listener, so hidden views never open anything.
		if (texto.equals("")) {
			vista.setVisibility(View.GONE);
			return;
		}
		vista.setText(texto);
		if (url != null) {
			vista.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					abrir(url);
				}
			});
		}
	}

	private void anadirVideo(String tipo, String ruta) {
		TextView text = new TextView(this);
		text.setTextColor(txt_web.getCurrentTextColor());
		// The label is the video string, then the number and the type in brackets, e.g. 1 and
		// "(youtube)" for the first row; any type other than "youtube" builds a vimeo.com URL. The
		// colour comes from txt_web so videos look like the web link.
		enlazar(text, getString(R.string.video) + " " + (ly_videos.getChildCount() + 1) + " (" + tipo + ")", tipo.equals("youtube") ? "https://www.youtube.com/watch?v=" + ruta : "https://vimeo.com/" + ruta);
		ly_videos.addView(text);
	}

	/**
	 * ACTION_VIEW hands the URI to whatever app handles its scheme, then plays the forward
	 * animation.
	 */
	private void abrir(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the menu closed closes this screen with the backward transition. With the menu
		// open, the key goes to the superclass, which closes the menu.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!sm.isMenuShowing())) {
			finish();
			overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
