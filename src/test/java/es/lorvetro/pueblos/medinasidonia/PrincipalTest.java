/*
 * Robolectric tests of the home screen: the auto-advancing gallery with its dots, and the links to
 * lists, the town page, the social pages and leaving the app. The gallery test runs in real time.
 * esperarGiro polls the pager while letting the main looper run, so the timing checks use wide
 * ranges around the expected seconds. The dot for the current page is found by its circulo_blanco
 * background.
 */
package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.lorvetro.pueblos.medinasidonia.galeria.InfinitePagerAdapter;
import es.lorvetro.pueblos.medinasidonia.galeria.InfiniteViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3 and 4: the home gallery and the home screen's links. */
public class PrincipalTest extends Escenario {

	/**
	 * Both fields are set in the gallery test before esperarGiro or puntoBlanco reads them.
	 */
	private InfiniteViewPager pager;
	private ViewGroup circulos;

	/** Watches the gallery for up to the given time; the milliseconds until it turned, or -1. */
	private long esperarGiro(long maximo) throws Exception {
		// The page at the start of the wait is what a turn is measured against.
		int pagina = pager.getCurrentItem();
		long inicio = System.currentTimeMillis();
		while (System.currentTimeMillis() - inicio < maximo) {
			idle();
			if (pager.getCurrentItem() != pagina) {
				// Any turn must move exactly one page forward.
				assertEquals(pagina + 1, pager.getCurrentItem());
				return System.currentTimeMillis() - inicio;
			}
			// Polling every 50 ms limits the measured times to about that resolution.
			Thread.sleep(50);
		}
		// -1 means no turn within maximo ms.
		return -1;
	}

	private int puntoBlanco() {
		int blanco = -1;
		for (int i = 0; i < circulos.getChildCount(); i++) {
			int fondo = shadowOf(((ViewGroup) circulos.getChildAt(i)).getChildAt(0).getBackground()).getCreatedFromResId();
			if (fondo == R.drawable.circulo_blanco) {
				// Fails if a second white dot is found, so at most one dot may be white.
				assertEquals(-1, blanco);
				blanco = i;
			}
		}
		return blanco;
	}

	@Test
	public void laGaleriaGiraSolaSeParaYDaLaVuelta() throws Exception {
		servir(DATOS);
		// The activity is stopped short of resume so the gallery can be checked before its timer
		// runs.
		ActivityController<PrincipalActivity> controlador = Robolectric.buildActivity(PrincipalActivity.class, lanzador()).create().start().postCreate(null);
		PrincipalActivity principal = controlador.get();
		pager = (InfiniteViewPager) principal.findViewById(R.id.pager);
		circulos = (ViewGroup) principal.findViewById(R.id.ly_circulos_galeria);
		InfinitePagerAdapter adaptador = (InfinitePagerAdapter) pager.getAdapter();
		assertEquals(4, adaptador.getRealCount());
		assertEquals(4, circulos.getChildCount());
		// The pager index may start deep in an endless range, so only its value modulo the four
		// real pages is checked.
		assertEquals(0, pager.getCurrentItem() % 4);
		assertEquals(0, puntoBlanco());
		controlador.resume().visible();
		terminarTareas();

		// Every 3 ticks of one second, the first after half a second, counted from a fresh resume.
		controlador.pause();
		idle();
		controlador.resume();
		long giro = esperarGiro(5000);
		// At three one-second ticks with the first after half a second, a turn is expected after
		// about 2.5 s, checked between 1.5 and 4 s.
		assertTrue("giro " + giro, giro > 1500 && giro < 4000);
		assertEquals(pager.getCurrentItem() % 4, puntoBlanco());

		// Paused while a finger is on the gallery, then every 6 ticks.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		// While the finger is down, no turn happens within 3.5 s.
		assertEquals(-1, esperarGiro(3500));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		giro = esperarGiro(8000);
		// After release, about six ticks pass before the next turn, checked between 4.5 and 7 s.
		assertTrue("giro " + giro, giro > 4500 && giro < 7000);

		// Paused while the screen is.
		controlador.pause();
		// A paused screen does not turn within 3.5 s, and after resume it turns again.
		assertEquals(-1, esperarGiro(3500));
		controlador.resume();
		assertTrue(esperarGiro(8000) > 0);

		// Past the fourth page come the first page and the first dot again.
		int base = pager.getCurrentItem() - pager.getCurrentItem() % 4;
		pager.setCurrentItem(base + 3);
		assertEquals(3, puntoBlanco());
		// base + 4 is the first page of the next cycle, so dot 0 is white again.
		pager.setCurrentItem(base + 4);
		assertEquals(0, puntoBlanco());
		ImageView pagina = (ImageView) adaptador.instantiateItem(pager, base + 4);
		// The view built for base + 4 shows galeria_1, the first picture.
		assertEquals(R.drawable.galeria_1, shadowOf(pagina.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void losEnlacesAbrenSuPantalla() throws Exception {
		PrincipalActivity principal = arrancarConDatos();
		int[] baldosas = { R.id.rl_comer, R.id.rl_dormir, R.id.rl_hacer, R.id.rl_visitar, R.id.rl_comprar };
		int[] dentro = { R.id.ly_quecomer_dentro, R.id.ly_dondedormir_dentro, R.id.ly_quehacer_dentro, R.id.ly_quevisitar_dentro, R.id.ly_dondecomprar_dentro, R.id.ly_servicios_dentro, R.id.ly_actualidad_dentro };
		String[] capas = { "comer", "dormir", "hacer", "visitar", "comprar", "servicios", "actualidad" };
		for (int i = 0; i < dentro.length; i++) {
			// Only the first five capas have tiles, so for servicios and actualidad only the
			// "dentro" entry is checked.
			if (i < baldosas.length) {
				// The default of each getBooleanExtra is the opposite of the expected value, so a
				// missing extra fails.
				assertTrue(pulsar(principal, baldosas[i], Nivel2Activity.class, capas[i]).getBooleanExtra("desdeMenu", false));
			}
			assertFalse(pulsar(principal, dentro[i], Nivel2Activity.class, capas[i]).getBooleanExtra("desdeMenu", true));
		}
		// The town page is opened with the id extra as the string "0".
		assertEquals("0", pulsar(principal, R.id.ly_leermas_dentro, Nivel3Activity.class, "leermas").getStringExtra("id"));

		principal.findViewById(R.id.ly_twitter_dentro).performClick();
		assertEquals(Uri.parse("https://www.twitter.com/medinasidonia"), siguiente(principal).getData());
		principal.findViewById(R.id.ly_facebook_dentro).performClick();
		// The ly_facebook_dentro entry first tries a URI for the installed app.
		assertEquals(Uri.parse("fb://page/123456789"), siguiente(principal).getData());

		// Without the Facebook app, the web page.
		shadowOf(principal.getApplication()).checkActivities(true);
		ResolveInfo navegador = new ResolveInfo();
		navegador.activityInfo = new ActivityInfo();
		navegador.activityInfo.packageName = "navegador";
		navegador.activityInfo.name = "Navegador";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/medinasidonia"));
		shadowOf(principal.getPackageManager()).addResolveInfoForIntent(web, navegador);
		principal.findViewById(R.id.ly_facebook_dentro).performClick();
		assertEquals(web.getData(), siguiente(principal).getData());

		assertFalse(principal.isFinishing());
		pulsarAtras(principal);
		assertTrue(principal.isFinishing());
		// Back on the home screen finishes it with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(principal).getResultCode());
	}
}
