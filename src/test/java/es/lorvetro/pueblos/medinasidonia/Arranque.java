package es.lorvetro.pueblos.medinasidonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (the README's start command, not part of the tests): the content server from
 * stubs/, then the launcher activity on a device with a connected network. After the first
 * download it writes the home screen to target/inicio.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends Escenario {

	@Test
	public void arrancarLaApp() throws Exception {
		PrincipalActivity principal = arrancarConDatos();

		DisplayMetrics pantalla = principal.getResources().getDisplayMetrics();
		View raiz = principal.getWindow().getDecorView();
		raiz.measure(View.MeasureSpec.makeMeasureSpec(pantalla.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pantalla.heightPixels, View.MeasureSpec.EXACTLY));
		raiz.layout(0, 0, pantalla.widthPixels, pantalla.heightPixels);
		Bitmap imagen = Bitmap.createBitmap(pantalla.widthPixels, pantalla.heightPixels, Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		FileOutputStream salida = new FileOutputStream("target/inicio.png");
		imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		salida.close();

		System.out.println("Pantalla de inicio (target/inicio.png):");
		for (String texto : textos(principal.findViewById(R.id.scrollview).getRootView())) {
			System.out.println("  " + texto);
		}
	}
}
