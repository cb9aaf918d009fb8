/*
 * Robolectric tests of the detail screen, opened from a list row or from the home screen's
 * "leermas" entry. abrirDetalle follows the same path the app takes: it opens the list from a home
 * entry, clicks a row and opens the Intent that click started. texto and paginas report hidden
 * views as "-" and 0, so the expected arrays mark missing fields that way. The stored image
 * arrives asynchronously, so its check polls until a drawable appears.
 */
package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/** Job 7: the detail of each capa's items and the town's general page. */
public class Nivel3Test extends Escenario {

	/**
	 * Each test sets this before abrirDetalle reads it.
	 */
	private PrincipalActivity principal;

	/** The detail of a row, opened as the list opens it. */
	private Nivel3Activity abrirDetalle(int entrada, String capa, int fila) {
		Nivel2Activity lista = abrir(Nivel2Activity.class, pulsar(principal, entrada, Nivel2Activity.class, capa));
		((ViewGroup) lista.findViewById(R.id.ly_dinamico)).getChildAt(fila).performClick();
		return abrir(Nivel3Activity.class, siguiente(lista));
	}

	private static String texto(Nivel3Activity detalle, int id) {
		TextView vista = (TextView) detalle.findViewById(id);
		// A text view that is not VISIBLE gives "-".
		return vista.getVisibility() == View.VISIBLE ? vista.getText().toString() : "-";
	}

	private static int paginas(Nivel3Activity detalle) {
		ViewPager galeria = (ViewPager) detalle.findViewById(R.id.pager_galeria);
		// A hidden gallery counts as zero pages, whatever its adapter holds.
		return galeria.getVisibility() == View.VISIBLE ? galeria.getAdapter().getCount() : 0;
	}

	@Test
	public void cadaFilaMuestraLoQueSeGuardo() throws Exception {
		principal = arrancarConDatos();
		int[] entradas = { R.id.ly_quecomer_dentro, R.id.ly_dondedormir_dentro, R.id.ly_quehacer_dentro, R.id.ly_quevisitar_dentro, R.id.ly_dondecomprar_dentro, R.id.ly_actualidad_dentro, R.id.ly_servicios_dentro };
		String[] capas = { "comer", "dormir", "hacer", "visitar", "comprar", "actualidad", "servicios" };
		// Each entry is the data rows shown for row 0 of the capa, in order.
		String[] datos = {
			"[Tipo: Restaurante, Comida: Tradicional, Capacidad: 80, Precio medio: 20 euros]",
			"[Tipo: Hotel, Habitaciones: 24, Precio medio: 70 euros]",
			"[Tipo: Senderismo]",
			"[Horario: 10:00 a 14:00]",
			"[Producto destacado: Alfajores, Horario: 9:00 a 13:00]",
			"[Fecha: 03/04/2026, Tipo: Fiestas]",
			"[Categoría: Salud, Urgencias: 24 horas, Cita previa: 956000011]" };
		String[] titulos = { "Venta La Muralla", "Hotel Las Murallas", "Ruta de los molinos", "Castillo", "Confitería del Convento", "Feria de primavera", "Centro de salud" };
		String[] textos = { "Guisos de caza y dulces de convento.", "Un hotel en pleno casco antiguo.", "Un paseo por los antiguos molinos.", "El castillo domina la campiña.", "Dulces hechos por las monjas.", "La feria llena la plaza de música durante tres días.", "Atención primaria y urgencias." };
		// "-" marks a capa whose first item hides the phone.
		String[] telefonos = { "956000001", "956000002", "-", "956000005", "956000006", "-", "956000010" };
		// The stored image, known by its width on the content server: foto1 160, foto2 120, foto3 80.
		int[] anchos = { 160, 80, 120, 160, 80, 160, 0 };
		// Gallery page count for the first item of each capa; 0 means the gallery is hidden.
		int[] galerias = { 1, 2, 1, 2, 0, 2, 0 };
		for (int i = 0; i < capas.length; i++) {
			Nivel3Activity detalle = abrirDetalle(entradas[i], capas[i], 0);
			assertEquals(titulos[i], texto(detalle, R.id.txt_titulo));
			// trim() drops whitespace around the shown text before comparing.
			assertEquals(textos[i], texto(detalle, R.id.txt_texto).trim());
			assertEquals(datos[i], textos(detalle.findViewById(R.id.ly_datos)).toString());
			assertEquals(telefonos[i], texto(detalle, R.id.txt_telefono));
			assertEquals(galerias[i], paginas(detalle));
			ImageView imagen = (ImageView) detalle.findViewById(R.id.img_imagen);
			// A width of 0 means the item has no image and the view must be GONE.
			if (anchos[i] == 0) {
				assertEquals(View.GONE, imagen.getVisibility());
			} else {
				// The loop waits up to 100 rounds of 50 ms, about five seconds, running pending
				// main-thread work each round, until the image is set.
				for (int espera = 0; espera < 100 && imagen.getDrawable() == null; espera++) {
					Thread.sleep(50);
					idle();
				}
				assertEquals(anchos[i], ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth());
			}
			// Only the actualidad item lists videos, each shown with its service in parentheses.
			assertEquals(capas[i].equals("actualidad") ? "[Vídeo 1 (youtube), Vídeo 2 (vimeo)]" : "[]", textos(detalle.findViewById(R.id.ly_videos)).toString());
		}
	}

	@Test
	public void contactoUbicacionYVideosSeAbrenYLoVacioSeOculta() throws Exception {
		principal = arrancarConDatos();
		Nivel3Activity detalle = abrirDetalle(R.id.ly_quecomer_dentro, "comer", 0);
		int[] enlaces = { R.id.txt_telefono, R.id.txt_email, R.id.txt_web, R.id.txt_ubicacion };
		String[] direcciones = { "tel:956000001", "mailto:venta@ejemplo.es", "http://venta.ejemplo.es", "geo:36.4567,-5.9271?q=36.4567,-5.9271" };
		for (int i = 0; i < enlaces.length; i++) {
			detalle.findViewById(enlaces[i]).performClick();
			// Each link opens an Intent whose data is the expected URI; the location is built from
			// latitude and longitude.
			assertEquals(direcciones[i], siguiente(detalle).getDataString());
		}
		assertEquals("Calle Ancha 1", texto(detalle, R.id.txt_calle));

		detalle = abrirDetalle(R.id.ly_quecomer_dentro, "comer", 1);
		// Row 1 of comer has no contact data, so every contact field is hidden and there is no
		// gallery.
		assertEquals("Bar El Castillo|-|-|-|-", texto(detalle, R.id.txt_titulo) + "|" + texto(detalle, R.id.txt_telefono) + "|" + texto(detalle, R.id.txt_email) + "|" + texto(detalle, R.id.txt_web) + "|" + texto(detalle, R.id.txt_calle));
		assertEquals(0, paginas(detalle));

		detalle = abrirDetalle(R.id.ly_actualidad_dentro, "actualidad", 0);
		ViewGroup videos = (ViewGroup) detalle.findViewById(R.id.ly_videos);
		videos.getChildAt(0).performClick();
		// Each video row opens its own address.
		assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", siguiente(detalle).getDataString());
		videos.getChildAt(1).performClick();
		assertEquals("https://vimeo.com/76979871", siguiente(detalle).getDataString());

		detalle.findViewById(R.id.ly_volver_dentro).performClick();
		// The back entry finishes the detail screen.
		assertTrue(detalle.isFinishing());
	}

	@Test
	public void leerMasMuestraLaPaginaDelPueblo() throws Exception {
		principal = arrancarConDatos();
		Nivel3Activity detalle = abrir(Nivel3Activity.class, pulsar(principal, R.id.ly_leermas_dentro, Nivel3Activity.class, "leermas"));
		// Title and text come from string resources, not from the served data.
		assertEquals(detalle.getString(R.string.leermas_titulo), texto(detalle, R.id.txt_titulo));
		assertEquals(detalle.getString(R.string.leermas_texto), texto(detalle, R.id.txt_texto));
		// The town page hides the phone, the location and the gallery.
		assertEquals("-|-|-", texto(detalle, R.id.txt_telefono) + "|" + texto(detalle, R.id.txt_ubicacion) + "|" + (paginas(detalle) == 0 ? "-" : "galeria"));
		pulsarAtras(detalle);
		assertTrue(detalle.isFinishing());
	}
}
