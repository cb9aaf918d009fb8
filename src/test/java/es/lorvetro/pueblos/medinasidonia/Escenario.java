package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import contenidos.ServidorContenidos;
import es.lorvetro.pueblos.medinasidonia.database.ParaisosSQLiteHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the content server from stubs/ on the port that url_dominio names, the
 * device's network, the app's start through its launcher intent and the AsyncTasks it runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario {

	protected static final Path DATOS = Paths.get("stubs/servidor/datos");

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	protected Context contexto = RuntimeEnvironment.getApplication();
	private ServidorContenidos servidor;
	private List<Runnable> tareas = new ArrayList<Runnable>();

	@Before
	public void prepararEscenario() {
		// The launch animation restarts itself at every end: frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		conRed(true);
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable tarea) {
				tareas.add(tarea);
			}
		});
	}

	@After
	public void pararServidor() {
		if (servidor != null) {
			servidor.parar();
			servidor = null;
		}
	}

	/** Serves a data folder on the port of url_dominio, replacing the server running before. */
	protected void servir(Path datos) throws Exception {
		pararServidor();
		String dominio = contexto.getString(R.string.url_dominio);
		servidor = new ServidorContenidos(datos, Integer.parseInt(dominio.replaceAll(".*:(\\d+).*", "$1")));
		servidor.iniciar();
	}

	/** A copy of the shipped data, to change in a test. */
	protected Path copiaDatos() throws Exception {
		Path copia = temporal.newFolder().toPath();
		for (String seccion : ServidorContenidos.SECCIONES) {
			Files.copy(DATOS.resolve(seccion + ".json"), copia.resolve(seccion + ".json"));
		}
		return copia;
	}

	/** With a connected wifi network, or with wifi and mobile both disconnected. */
	protected void conRed(boolean conectada) {
		ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] nombres = { "MOBILE", "WIFI" };
		int[] tipos = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI };
		for (int i = 0; i < tipos.length; i++) {
			boolean activa = conectada && tipos[i] == ConnectivityManager.TYPE_WIFI;
			NetworkInfo red = ShadowNetworkInfo.newInstance(activa ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, tipos[i], 0, true, activa);
			ReflectionHelpers.setField(red, "mTypeName", nombres[i]);
			shadowOf(cm).setNetworkInfo(tipos[i], red);
		}
	}

	/** Runs, each on its own thread as AsyncTask would, the downloads started so far; how many. */
	protected int terminarTareas() throws Exception {
		int iniciadas = tareas.size();
		for (Runnable tarea : tareas) {
			Thread hilo = new Thread(tarea);
			hilo.start();
			hilo.join(30000);
		}
		tareas.clear();
		idle();
		return iniciadas;
	}

	/** Lets the main thread run what is due within the next frames (a layout waits for its frame). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The intent that the launcher starts the app with. */
	protected Intent lanzador() {
		return contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
	}

	/** Starts the app as its users do, through the launcher intent. */
	protected PrincipalActivity arrancar() {
		return abrir(PrincipalActivity.class, lanzador());
	}

	/** Starts the app on a fresh install and lets its first download finish. */
	protected PrincipalActivity arrancarConDatos() throws Exception {
		servir(DATOS);
		PrincipalActivity principal = arrancar();
		terminarTareas();
		return principal;
	}

	/** Starts a screen with the intent that asked for it, and lays it out. */
	protected <T extends android.app.Activity> T abrir(Class<T> clase, Intent intent) {
		T actividad = Robolectric.buildActivity(clase, intent).setup().get();
		idle();
		return actividad;
	}

	/** The screen that an activity asked to start last, or null. */
	protected static Intent siguiente(android.app.Activity actividad) {
		return shadowOf(actividad).getNextStartedActivity();
	}

	/** Clicks a view and gives the screen that this started, checking its class and capa. */
	protected static Intent pulsar(android.app.Activity actividad, int id, Class<?> destino, String capa) {
		actividad.findViewById(id).performClick();
		Intent intent = siguiente(actividad);
		assertEquals(destino.getName(), intent.getComponent().getClassName());
		assertEquals(capa, intent.getStringExtra("capa"));
		return intent;
	}

	/** A finger that goes down near the left edge of the screen and moves right. */
	protected static void deslizar(SlidingFragmentActivity actividad) {
		SlidingMenu menu = actividad.getSlidingMenu();
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 200, 0));
	}

	protected static boolean pulsarAtras(android.app.Activity actividad) {
		return actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected SharedPreferences preferencias() {
		return contexto.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	/** The rows of a query on the app's database, each as its columns joined by "|". */
	protected List<String> filas(String consulta, String... argumentos) {
		List<String> filas = new ArrayList<String>();
		SQLiteDatabase db = new ParaisosSQLiteHelper(contexto).getReadableDatabase();
		Cursor c = db.rawQuery(consulta, argumentos);
		while (c.moveToNext()) {
			StringBuilder fila = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				fila.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			filas.add(fila.toString());
		}
		c.close();
		db.close();
		return filas;
	}

	/** The texts that a view shows, in order. */
	protected static List<String> textos(View vista) {
		List<String> textos = new ArrayList<String>();
		if (vista.getVisibility() != View.VISIBLE) {
			return textos;
		}
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
			textos.add(((TextView) vista).getText().toString());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
			}
		}
		return textos;
	}
}
