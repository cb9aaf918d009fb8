package es.lorvetro.pueblos.medinasidonia;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

public class DescargaTest extends Escenario {

	@Test
	public void primeraCargaLlenaLasTablasYQuitaLaCapa() throws Exception {
		servir(DATOS);
		PrincipalActivity principal = arrancar();
		assertEquals(View.VISIBLE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(1, terminarTareas());
		assertEquals(View.GONE, principal.findViewById(R.id.ly_launch).getVisibility());
		assertEquals("[2]", filas("SELECT COUNT(*) FROM comer").toString());
	}
}
