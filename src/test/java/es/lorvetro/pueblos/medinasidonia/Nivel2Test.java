/*
 * Robolectric tests of the second-level list of each capa. They cover the header, the tab marking,
 * the rows, the ways out, the search field and the search bar that sticks to the top when
 * scrolled. Most tests open a list from the served data through the home screen's "dentro"
 * entries. Two tests rewrite silcomer.json in a copy of the data before serving it, to get an
 * empty list or a long one. Rows are read through fila, which reports a hidden text as "-", so the
 * expected strings show which texts a row hides.
 */
package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lorvetro.pueblos.medinasidonia.adapters.AdapterNivel2;
import es.lorvetro.pueblos.medinasidonia.adapters.ItemNivel2;
import es.lorvetro.pueblos.medinasidonia.adapters.ObservableScrollView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 5 and 6: each capa's list and its search. */
public class Nivel2Test extends Escenario {

	/**
	 * Tab ids in the same order as the first five capas of cadaCapaMuestraSuCabeceraYSusFilas, so
	 * tab j should be marked exactly when j equals the capa index; actualidad and servicios match
	 * no tab and expect none marked.
	 */
	private static final int[] PESTANAS = { R.id.rl_comer, R.id.rl_dormir, R.id.rl_hacer, R.id.rl_visitar, R.id.rl_comprar };

	/**
	 * Each test sets this before calling abrirLista, which reads it; JUnit makes a new instance
	 * per test, so it starts null every time.
	 */
	private PrincipalActivity principal;

	/** The list as the home screen opens it from one of its "dentro" entries. */
	private Nivel2Activity abrirLista(int entrada, String capa) {
		// The entry id, the expected target class and the capa all go to pulsar, and the Intent it
		// returns is opened as the list.
		return abrir(Nivel2Activity.class, pulsar(principal, entrada, Nivel2Activity.class, capa));
	}

	private static ViewGroup filas(Nivel2Activity lista) {
		return (ViewGroup) lista.findViewById(R.id.ly_dinamico);
	}

	private static String fila(Nivel2Activity lista, int posicion, int texto) {
		TextView vista = (TextView) filas(lista).getChildAt(posicion).findViewById(texto);
		// Any text that is not VISIBLE gives "-"; for example, the "visitar" row hides its upper
		// text and is expected as "-|CASTILLO|...".
		return vista.getVisibility() == View.VISIBLE ? vista.getText().toString() : "-";
	}

	@Test
	public void cadaCapaMuestraSuCabeceraYSusFilas() throws Exception {
		principal = arrancarConDatos();
		int[] entradas = { R.id.ly_quecomer_dentro, R.id.ly_dondedormir_dentro, R.id.ly_quehacer_dentro, R.id.ly_quevisitar_dentro, R.id.ly_dondecomprar_dentro, R.id.ly_actualidad_dentro, R.id.ly_servicios_dentro };
		String[] capas = { "comer", "dormir", "hacer", "visitar", "comprar", "actualidad", "servicios" };
		String[] titulos = { "Qué comer", "Dónde dormir", "Qué hacer", "Qué visitar", "Dónde comprar", "Actualidad", "Servicios" };
		// Each entry is row 0's upper, middle and lower texts joined by "|".
		String[] primeras = { "Restaurante|VENTA LA MURALLA|Cocina de la sierra.", "Hotel|HOTEL LAS MURALLAS|Habitaciones con vistas.", "Senderismo|RUTA DE LOS MOLINOS|Senderismo de 8 km.", "-|CASTILLO|Restos del alcázar.", "-|CONFITERÍA DEL CONVENTO|Alfajores de siempre.", "03/04/2026|FERIA DE PRIMAVERA|Música y casetas en la plaza.", "Salud|CENTRO DE SALUD|Atención primaria y urgencias." };
		String[] segundas = { "BAR EL CASTILLO", "CASA RURAL EL OLIVAR", "VISITA NOCTURNA", "IGLESIA MAYOR", "ARTESANÍA DEL CUERO", "NUEVO HORARIO DEL MUSEO", "OFICINA DE TURISMO" };
		for (int i = 0; i < capas.length; i++) {
			Nivel2Activity lista = abrirLista(entradas[i], capas[i]);
			assertEquals(titulos[i], ((TextView) lista.findViewById(R.id.txt_capa)).getText().toString());
			// The header icon name is built from the capa, so "comer" expects the drawable
			// ic_comer_xl_normal.
			assertEquals(lista.getResources().getIdentifier("ic_" + capas[i] + "_xl_normal", "drawable", lista.getPackageName()), shadowOf(((android.widget.ImageView) lista.findViewById(R.id.img_logocapa)).getDrawable()).getCreatedFromResId());
			for (int j = 0; j < PESTANAS.length; j++) {
				// A tab counts as marked only when its background is a ColorDrawable of exactly
				// rgb(39, 39, 39); the message joins the capa and the tab index.
				boolean marcada = lista.findViewById(PESTANAS[j]).getBackground() instanceof ColorDrawable && ((ColorDrawable) lista.findViewById(PESTANAS[j]).getBackground()).getColor() == Color.rgb(39, 39, 39);
				assertEquals(capas[i] + j, i == j, marcada);
			}
			// The served data holds two items for every capa.
			assertEquals(2, filas(lista).getChildCount());
			assertEquals(primeras[i], fila(lista, 0, R.id.txt_arriba) + "|" + fila(lista, 0, R.id.txt_medio) + "|" + fila(lista, 0, R.id.txt_abajo));
			assertEquals(segundas[i], fila(lista, 1, R.id.txt_medio));
			for (int j = 0; j < 2; j++) {
				int fondo = shadowOf(filas(lista).getChildAt(j).getBackground()).getCreatedFromResId();
				// Row backgrounds depend on position: row 0 uses selector_<capa>_nivel2_1 and row
				// 1 uses selector_<capa>_nivel2_2.
				assertEquals(lista.getResources().getIdentifier("selector_" + capas[i] + "_nivel2_" + (j + 1), "drawable", lista.getPackageName()), fondo);
			}
		}
	}

	@Test
	public void otraListaNoCambiaLasFilasDeLaPrimera() {
		List<ItemNivel2> comer = Arrays.asList(new ItemNivel2(1, "201", "comer", "", "VENTA LA MURALLA", ""), new ItemNivel2(2, "202", "comer", "", "BAR EL CASTILLO", ""));
		AdapterNivel2 primera = new AdapterNivel2(contexto, comer);
		// Building a second adapter over another list must leave the first adapter's count and
		// items as they were.
		new AdapterNivel2(contexto, Arrays.asList(new ItemNivel2(1, "401", "visitar", "", "CASTILLO", "")));
		assertEquals(2, primera.getCount());
		// assertSame requires the very object from the list, not an equal copy.
		assertSame(comer.get(1), primera.getItem(1));
	}

	@Test
	public void sinFilasLoDiceEnProximaNova() throws Exception {
		Path datos = copiaDatos();
		// Only the comer section becomes an empty array; the other sections keep the copied
		// content.
		Files.write(datos.resolve("silcomer.json"), "[]".getBytes(StandardCharsets.UTF_8));
		// The edited copy is served before the home screen starts, so the app loads it instead of
		// the shared data.
		servir(datos);
		principal = arrancar();
		terminarTareas();
		Nivel2Activity lista = abrirLista(R.id.ly_quecomer_dentro, "comer");
		// The empty list shows a single notice row instead of items.
		assertEquals("[No se encontraron resultados]", textos(filas(lista)).toString());
		TextView aviso = (TextView) ((ViewGroup) filas(lista).getChildAt(0)).getChildAt(0);
		// The notice must use a custom typeface, not Typeface.DEFAULT.
		assertNotEquals(Typeface.DEFAULT, aviso.getTypeface());
	}

	@Test
	public void filasPestanasYVueltaAbrenSuPantalla() throws Exception {
		principal = arrancarConDatos();
		Nivel2Activity lista = abrirLista(R.id.ly_quecomer_dentro, "comer");
		filas(lista).getChildAt(1).performClick();
		Intent detalle = siguiente(lista);
		assertEquals(Nivel3Activity.class.getName(), detalle.getComponent().getClassName());
		// Row 1 of comer carries its id 2 and code "202" from the served data, along with its
		// capa.
		assertEquals(2, detalle.getIntExtra("id", 0));
		assertEquals("202", detalle.getStringExtra("codigo"));
		assertEquals("comer", detalle.getStringExtra("capa"));

		lista.findViewById(R.id.rl_comer).performClick();
		// Tapping the tab of the current capa starts nothing, while another tab opens its list
		// marked desdeMenu.
		assertNull(siguiente(lista));
		assertTrue(pulsar(lista, R.id.rl_visitar, Nivel2Activity.class, "visitar").getBooleanExtra("desdeMenu", false));

		// Opened from an entry of the home screen, it just closes.
		lista.findViewById(R.id.ly_volver_dentro).performClick();
		assertTrue(lista.isFinishing());
		assertNull(siguiente(lista));
		lista = abrirLista(R.id.ly_quecomer_dentro, "comer");
		pulsarAtras(lista);
		assertTrue(lista.isFinishing());

		// Opened from a tile, it goes back to the home screen.
		lista = abrir(Nivel2Activity.class, pulsar(principal, R.id.rl_comer, Nivel2Activity.class, "comer"));
		// From a tile, the back entry starts the home screen, and so does the back key, without
		// finishing the list.
		pulsar(lista, R.id.ly_volver_dentro, PrincipalActivity.class, null);
		pulsarAtras(lista);
		assertEquals(PrincipalActivity.class.getName(), siguiente(lista).getComponent().getClassName());
		assertFalse(lista.isFinishing());
	}

	@Test
	public void laBusquedaFiltraYSeCancela() throws Exception {
		principal = arrancarConDatos();
		Nivel2Activity lista = abrirLista(R.id.ly_quecomer_dentro, "comer");
		EditText campo = (EditText) lista.findViewById(R.id.edt_buscar);
		campo.requestFocus();
		// Focusing the field shows the cancel button and hides the txt_buscar label.
		assertEquals(View.VISIBLE, lista.findViewById(R.id.rl_cancelar_busqueda).getVisibility());
		assertEquals(View.GONE, lista.findViewById(R.id.txt_buscar).getVisibility());
		lista.findViewById(R.id.rl_menu).performClick();
		deslizar(lista);
		// While the field has focus, the menu button followed by a swipe must leave the menu
		// closed.
		assertFalse(lista.getSlidingMenu().isMenuShowing());

		// Upper, middle and lower texts, ignoring case and blanks around.
		String[] busquedas = { "bar", "  muralla ", "SIERRA", "tapas", "nada" };
		// Expected middle texts after each search; the search terms include surrounding blanks and
		// mixed case, so matching trims the input and ignores case.
		String[] halladas = { "[BAR EL CASTILLO]", "[VENTA LA MURALLA]", "[VENTA LA MURALLA]", "[BAR EL CASTILLO]", "[]" };
		for (int i = 0; i < busquedas.length; i++) {
			campo.setText(busquedas[i]);
			StringBuilder medios = new StringBuilder("[");
			// Counting stops at the first child without txt_medio, so a notice row is not taken as
			// a result and "nada" gives "[]".
			for (int j = 0; j < filas(lista).getChildCount() && filas(lista).getChildAt(j).findViewById(R.id.txt_medio) != null; j++) {
				medios.append(j > 0 ? ", " : "").append(fila(lista, j, R.id.txt_medio));
			}
			assertEquals(busquedas[i], halladas[i], medios.append("]").toString());
		}

		campo.setText("sierra");
		// The Done action keeps the filter at one row and drops focus, after which a swipe opens
		// the menu again; toggle closes it for the next steps.
		campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, filas(lista).getChildCount());
		assertFalse(campo.hasFocus());
		deslizar(lista);
		assertTrue(lista.getSlidingMenu().isMenuShowing());
		lista.toggle();

		campo.requestFocus();
		campo.setText("  ");
		// A blank query with Done brings back both rows and the label.
		campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(2, filas(lista).getChildCount());
		assertEquals(View.VISIBLE, lista.findViewById(R.id.txt_buscar).getVisibility());

		campo.requestFocus();
		campo.setText("sierra");
		// Cancel clears the text, restores both rows, hides the cancel button and shows the label.
		lista.findViewById(R.id.rl_cancelar_busqueda).performClick();
		assertEquals(2, filas(lista).getChildCount());
		assertEquals("", campo.getText().toString());
		assertEquals(View.GONE, lista.findViewById(R.id.rl_cancelar_busqueda).getVisibility());
		assertEquals(View.VISIBLE, lista.findViewById(R.id.txt_buscar).getVisibility());
	}

	@Test
	public void alBajarLaBarraDeBusquedaSeFijaArriba() throws Exception {
		Path datos = copiaDatos();
		StringBuilder comer = new StringBuilder("[");
		// Twelve comer items give the list enough height to scroll.
		for (int i = 1; i <= 12; i++) {
			comer.append(i > 1 ? "," : "").append("{\"_ID\": \"" + i + "\", \"Titulo\": \"Sitio " + i + "\", \"Imagen\": \"\", \"Imagen_big\": \"\", \"Texto_corto_app\": \"Corto\", \"Texto_largo_web\": \"Largo\", \"Tipo_comer\": \"Bar\", \"Tipo_comida\": \"\", \"Capacidad\": \"\", \"Precio_medio\": \"\", \"Contacto\": \"\", \"Galeria\": \"\", \"Gmap_lat\": \"36.4\", \"Gmap_lon\": \"-5.9\"}");
		}
		Files.write(datos.resolve("silcomer.json"), comer.append("]").toString().getBytes(StandardCharsets.UTF_8));
		servir(datos);
		principal = arrancar();
		terminarTareas();
		Nivel2Activity lista = abrirLista(R.id.ly_quecomer_dentro, "comer");
		ObservableScrollView scroll = (ObservableScrollView) lista.findViewById(R.id.scrollview);
		View barra = lista.findViewById(R.id.rl_busqueda);
		// fija is the scroll offset at which the bar reaches the top: the header height minus the
		// bar height. Until then the bar's top margin is fija minus the scroll, and from there on
		// it is 0.
		int fija = lista.findViewById(R.id.ly_cab).getHeight() - barra.getHeight();

		scroll.scrollTo(0, fija - 40);
		// At fija - 40 the bar is still 40 px below the top.
		assertEquals(40, ((RelativeLayout.LayoutParams) barra.getLayoutParams()).topMargin);
		// At fija and for 20 px past it, the bar stays pinned with a top margin of 0.
		for (int y = fija; y < fija + 20; y++) {
			scroll.scrollTo(0, y);
			assertEquals(0, ((RelativeLayout.LayoutParams) barra.getLayoutParams()).topMargin);
		}
		int opaca = Color.alpha(((ColorDrawable) barra.getBackground()).getColor());
		// Once pinned, the bar background's alpha is above 150.
		assertTrue("alfa " + opaca, opaca > 150);
		scroll.scrollTo(0, 10);
		// Back at scroll 10 the margin is fija - 10, and the background fades below its pinned
		// alpha.
		assertEquals(fija - 10, ((RelativeLayout.LayoutParams) barra.getLayoutParams()).topMargin);
		assertTrue(Color.alpha(((ColorDrawable) barra.getBackground()).getColor()) < opaca);
	}
}
