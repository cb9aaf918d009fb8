/*
 * Robolectric tests for two things: the sliding menu that each screen holds in the ListFragment at
 * R.id.menu_frame, and the legal notice screen. Each test starts the home screen with the served
 * data. It reaches other screens by clicking views and then opening the Intent that the click left
 * behind. Menu rows are checked against two parallel arrays indexed by menu position, so row 0
 * leads home and row 8 leads to the legal notice.
 */
package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;

/** Jobs 8 and 9: the sliding menu behind every screen and the legal notice. */
public class MenuTest extends Escenario {

	/**
	 * NOMBRES and ICONOS are parallel: index j in both describes menu row j, and NOMBRES.length is
	 * also the expected adapter count, so a new menu entry needs a slot at the same index in both.
	 */
	private static final String[] NOMBRES = { "Inicio", "Actualidad", "Comer", "Dormir", "Hacer", "Visitar", "Comprar", "Servicios", "Aviso legal" };
	/**
	 * The suffix "_normal" is appended before lookup, so an entry such as "ic_comer_xs" must match
	 * a drawable named "ic_comer_xs_normal".
	 */
	private static final String[] ICONOS = { "ic_inicio", "ic_actualidad_xs", "ic_comer_xs", "ic_dormir_xs", "ic_hacer_xs", "ic_visitar_xs", "ic_comprar_xs", "ic_servicios_xs", "ic_legal_xs" };

	/**
	 * The casts fail with an exception if the screen has no ListFragment at R.id.menu_frame, so a
	 * screen without the menu fails the test.
	 */
	private static ListView menu(SlidingFragmentActivity pantalla) {
		return ((ListFragment) pantalla.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
	}

	/** Taps a menu entry; the screen it started, or null. */
	private static Intent elegir(SlidingFragmentActivity pantalla, int posicion) {
		ListView menu = menu(pantalla);
		// The row view is built fresh from the adapter and passed in as the clicked view, and the
		// position doubles as the item id.
		menu.performItemClick(menu.getAdapter().getView(posicion, null, menu), posicion, posicion);
		// A null result means the tap started no screen, as the home entry does on the home
		// screen.
		return siguiente(pantalla);
	}

	@Test
	public void cadaPantallaTieneDetrasElMenuConSuEntradaMarcada() throws Exception {
		PrincipalActivity principal = arrancarConDatos();
		// The stay list is opened from the home tile, and its first row then opens the detail, so
		// the detail belongs to the "dormir" capa too.
		Nivel2Activity lista = abrir(Nivel2Activity.class, pulsar(principal, R.id.rl_dormir, Nivel2Activity.class, "dormir"));
		((ViewGroup) lista.findViewById(R.id.ly_dinamico)).getChildAt(0).performClick();
		Nivel3Activity detalle = abrir(Nivel3Activity.class, siguiente(lista));
		LegalActivity legal = abrir(LegalActivity.class, elegir(principal, 8));
		SlidingFragmentActivity[] pantallas = { principal, lista, detalle, legal };
		// Expected marked row for each screen, in the order of pantallas: home marks row 0, the
		// dormir list and its detail mark row 3, and the legal notice marks row 8.
		int[] marcadas = { 0, 3, 3, 8 };

		for (int i = 0; i < pantallas.length; i++) {
			ListView menu = menu(pantallas[i]);
			assertEquals(NOMBRES.length, menu.getAdapter().getCount());
			for (int j = 0; j < NOMBRES.length; j++) {
				View fila = menu.getAdapter().getView(j, null, menu);
				assertEquals(NOMBRES[j], ((TextView) fila.findViewById(R.id.txt_nombre)).getText().toString());
				int icono = pantallas[i].getResources().getIdentifier(ICONOS[j] + "_normal", "drawable", pantallas[i].getPackageName());
				assertEquals(icono, shadowOf(((ImageView) fila.findViewById(R.id.img_icono)).getDrawable()).getCreatedFromResId());
				View fondo = fila.findViewById(R.id.ly_absoluta);
				// A row counts as marked only if its background is a ColorDrawable of exactly
				// rgb(32, 32, 32); any other background counts as unmarked.
				boolean oscura = fondo.getBackground() instanceof ColorDrawable && ((ColorDrawable) fondo.getBackground()).getColor() == Color.rgb(32, 32, 32);
				// The message "i/j" names the screen and row on failure; for example, on the list
				// (i = 1) only j = 3 may be dark.
				assertEquals(i + "/" + j, j == marcadas[i], oscura);
			}

			// The menu button toggles: the first click opens the menu and the second closes it.
			pantallas[i].findViewById(R.id.rl_menu).performClick();
			assertTrue(pantallas[i].getSlidingMenu().isMenuShowing());
			pantallas[i].findViewById(R.id.rl_menu).performClick();
			assertFalse(pantallas[i].getSlidingMenu().isMenuShowing());
			// With the menu reopened, back must only close it, leaving the screen unfinished and
			// starting nothing.
			pantallas[i].findViewById(R.id.rl_menu).performClick();
			pulsarAtras(pantallas[i]);
			assertFalse(pantallas[i].getSlidingMenu().isMenuShowing());
			assertFalse(pantallas[i].isFinishing());
			assertNull(siguiente(pantallas[i]));
		}
	}

	@Test
	public void cadaEntradaAbreSuPantallaYCierraLaQueDeja() throws Exception {
		PrincipalActivity principal = arrancarConDatos();
		// Choosing the entry of the screen already shown starts nothing.
		assertNull(elegir(principal, 0));
		// The index matches the menu row; row 0 leads home and has no capa, so the loop starts at
		// 1.
		String[] capas = { null, "actualidad", "comer", "dormir", "hacer", "visitar", "comprar", "servicios" };
		for (int i = 1; i < capas.length; i++) {
			Intent intent = elegir(principal, i);
			assertEquals(Nivel2Activity.class.getName(), intent.getComponent().getClassName());
			assertEquals(capas[i], intent.getStringExtra("capa"));
			// desdeMenu true separates lists opened from the menu from those opened by the home
			// screen's "dentro" entries.
			assertTrue(intent.getBooleanExtra("desdeMenu", false));
		}
		assertEquals(LegalActivity.class.getName(), elegir(principal, 8).getComponent().getClassName());
		assertFalse(principal.isFinishing());

		// Menu row 2 opens the "comer" list, so tapping row 2 again on that list must start
		// nothing.
		Nivel2Activity lista = abrir(Nivel2Activity.class, elegir(principal, 2));
		assertNull(elegir(lista, 2));
		assertFalse(lista.isFinishing());
		Intent inicio = elegir(lista, 0);
		assertEquals(PrincipalActivity.class.getName(), inicio.getComponent().getClassName());
		// Home is reached with CLEAR_TOP and SINGLE_TOP, and that tap alone does not finish the
		// list.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, inicio.getFlags());
		assertFalse(lista.isFinishing());
		assertEquals("dormir", elegir(lista, 3).getStringExtra("capa"));
		// Choosing another capa finishes the list being left, unlike going home.
		assertTrue(lista.isFinishing());

		lista = abrir(Nivel2Activity.class, elegir(principal, 2));
		assertEquals(LegalActivity.class.getName(), elegir(lista, 8).getComponent().getClassName());
		assertTrue(lista.isFinishing());
	}

	@Test
	public void elAvisoLegalMuestraSusTextosYLlevaALasCapas() throws Exception {
		PrincipalActivity principal = arrancarConDatos();
		LegalActivity legal = abrir(LegalActivity.class, elegir(principal, 8));
		// Only the way the town name is spliced between the string resources is checked, not the
		// text of the resources.
		assertEquals(legal.getString(R.string.legal3) + " Medina Sidonia " + legal.getString(R.string.legal3_1), ((TextView) legal.findViewById(R.id.txt_legal3)).getText().toString());
		assertEquals(legal.getString(R.string.legal4) + " Medina Sidonia", ((TextView) legal.findViewById(R.id.txt_legal4)).getText().toString());

		int[] pestanas = { R.id.rl_comer, R.id.rl_dormir, R.id.rl_hacer, R.id.rl_visitar, R.id.rl_comprar };
		String[] capas = { "comer", "dormir", "hacer", "visitar", "comprar" };
		for (int i = 0; i < pestanas.length; i++) {
			pulsar(legal, pestanas[i], Nivel2Activity.class, capas[i]);
		}
		// The back entry goes home with the same flags as the menu's home entry, and the back key
		// also starts the home screen.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, pulsar(legal, R.id.ly_volver_dentro, PrincipalActivity.class, null).getFlags());
		pulsarAtras(legal);
		assertEquals(PrincipalActivity.class.getName(), siguiente(legal).getComponent().getClassName());
	}
}
