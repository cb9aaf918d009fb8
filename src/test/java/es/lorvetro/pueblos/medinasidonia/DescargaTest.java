/*
 * Each test serves a data folder, starts the app through Escenario, runs the queued downloads with
 * terminarTareas, which returns how many were started, then checks the launch layer, the sliding
 * menu, the preferences and the database rows. Data changes are made on a copy of the shipped
 * folder, never on DATOS.
 */
package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;

import android.view.View;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/** Jobs 1 and 2: the first download and the later refreshes. */
public class DescargaTest extends Escenario {

	@Test
	public void primeraCargaGuardaTodoYQuitaLaCapa() throws Exception {
		// Before the download runs, the launch layer is up, its message is hidden, the animation
		// runs and a swipe must not open the menu.
		servir(DATOS);
		PrincipalActivity principal = arrancar();
		assertEquals(View.VISIBLE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(View.INVISIBLE, principal.findViewById(R.id.txt_launch_mensaje).getVisibility());
		assertNotNull(principal.findViewById(R.id.ly_animacion_capa).getAnimation());
		deslizar(principal);
		assertFalse(principal.getSlidingMenu().isMenuShowing());

		// Exactly one download is started; once it ends, the layer is gone and the same swipe
		// opens the menu.
		assertEquals(1, terminarTareas());
		assertEquals(View.GONE, principal.findViewById(R.id.ly_launch).getVisibility());
		deslizar(principal);
		assertTrue(principal.getSlidingMenu().isMenuShowing());
		assertFalse(preferencias().getBoolean("primera_vez", true));
		// ultima_carga is checked only for its shape, as dd/MM/yyyy HH:mm:ss.
		assertTrue(preferencias().getString("ultima_carga", "").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

		for (String tabla : Arrays.asList("actualidad", "comer", "dormir", "hacer", "visitar", "comprar", "servicios")) {
			// The shipped data has two items in each of the seven tables.
			assertEquals(tabla, "[2]", filas("SELECT COUNT(*) FROM " + tabla).toString());
		}
		assertEquals("[1|101|Feria de primavera|03/04/2026|Fiestas, 2|102|Nuevo horario del museo|01/12/2025|Cultura]", filas("SELECT act_ide, act_cod, act_tit, act_fch, act_tno FROM actualidad").toString());
		// An item without Contacto keeps its contact empty; a phone without Imagen takes Imagen_big.
		assertEquals("[202|imagenes/foto2.png||||]", filas("SELECT com_cod, com_img, com_tel, com_ema, com_url, com_cal FROM comer WHERE com_ide = 2").toString());
		// filas joins columns with "|", and SELECT * gives them in table order, so these strings
		// depend on the galeria and videos column order.
		assertEquals("[actualidad|1|1|imagenes/foto2.png, actualidad|1|2|imagenes/foto3.png]", filas("SELECT * FROM galeria WHERE gal_cap = 'actualidad' ORDER BY gal_ord").toString());
		assertEquals("[9]", filas("SELECT COUNT(*) FROM galeria").toString());
		assertEquals("[actualidad|youtube|1|dQw4w9WgXcQ, actualidad|vimeo|1|76979871]", filas("SELECT * FROM videos").toString());
		assertEquals("[servicios|1|Urgencias|24 horas, servicios|1|Cita previa|956000011]", filas("SELECT * FROM etiquetas").toString());
	}

	@Test
	public void unElementoMalformadoSeOmiteYElRestoSeGuarda() throws Exception {
		Path datos = copiaDatos();
		String comer = new String(Files.readAllBytes(datos.resolve("silcomer.json")), StandardCharsets.UTF_8);
		// Prepends an item with only _ID and Titulo; it must be skipped while items 201 and 202,
		// and the other sections, are still saved.
		Files.write(datos.resolve("silcomer.json"), comer.replaceFirst("\\[", "[{\"_ID\": \"200\", \"Titulo\": \"Sin coordenadas\"},").getBytes(StandardCharsets.UTF_8));
		servir(datos);
		arrancar();
		terminarTareas();
		assertEquals("[201, 202]", filas("SELECT com_cod FROM comer ORDER BY com_ide").toString());
		assertEquals("[2]", filas("SELECT COUNT(*) FROM servicios").toString());
	}

	@Test
	public void sinRedMuestraElMensajeYParaLaAnimacion() throws Exception {
		// Without network no download starts, the message shows and the animation is stopped.
		conRed(false);
		servir(DATOS);
		PrincipalActivity principal = arrancar();
		assertEquals(0, terminarTareas());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.txt_launch_mensaje).getVisibility());
		assertNull(principal.findViewById(R.id.ly_animacion_capa).getAnimation());
	}

	@Test
	public void unaPrimeraDescargaFallidaMuestraElMensaje() throws Exception {
		// An empty folder makes the download run and fail, so primera_vez stays true and the
		// tables stay empty.
		servir(temporal.newFolder().toPath());
		PrincipalActivity principal = arrancar();
		assertEquals(1, terminarTareas());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.txt_launch_mensaje).getVisibility());
		assertTrue(preferencias().getBoolean("primera_vez", true));
		assertEquals("[0]", filas("SELECT COUNT(*) FROM comer").toString());
	}

	@Test
	public void refrescaPasadosTresMinutosYUnFalloConservaLoGuardado() throws Exception {
		Path datos = copiaDatos();
		servir(datos);
		arrancar();
		terminarTareas();
		// An install that has been through the one-time v2 reload.
		preferencias().edit().putBoolean("primera_vez_v2", false).commit();
		String comer = new String(Files.readAllBytes(datos.resolve("silcomer.json")), StandardCharsets.UTF_8);
		Files.write(datos.resolve("silcomer.json"), comer.replace("Venta La Muralla", "Venta Nueva").getBytes(StandardCharsets.UTF_8));

		// Started again right after a load: the layer is hidden, no download starts and the old
		// title remains.
		PrincipalActivity principal = arrancar();
		assertEquals(View.GONE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(0, terminarTareas());
		assertEquals("[Venta La Muralla]", filas("SELECT com_tit FROM comer WHERE com_ide = 1").toString());

		// Moving ultima_carga back makes a refresh due; it stores the new title and writes a new
		// time.
		preferencias().edit().putString("ultima_carga", "01/01/2020 10:00:00").commit();
		arrancar();
		assertEquals(1, terminarTareas());
		assertEquals("[Venta Nueva]", filas("SELECT com_tit FROM comer WHERE com_ide = 1").toString());
		assertNotEquals("01/01/2020 10:00:00", preferencias().getString("ultima_carga", ""));

		preferencias().edit().putString("ultima_carga", "01/01/2020 10:00:00").commit();
		// With one section missing, the refresh fails: the stored rows and ultima_carga are kept,
		// and the layer stays hidden.
		Files.delete(datos.resolve("silservicio.json"));
		principal = arrancar();
		assertEquals(1, terminarTareas());
		assertEquals("[Venta Nueva, Bar El Castillo]", filas("SELECT com_tit FROM comer ORDER BY com_ide").toString());
		assertEquals(View.GONE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals("01/01/2020 10:00:00", preferencias().getString("ultima_carga", ""));
	}
}
