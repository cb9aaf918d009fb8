/*
 * Shows the legal text screen, with the municipality name spliced into two sentences, and wires up
 * the left sliding menu, the section buttons and a back row. Each section button calls irA, which
 * opens Nivel2Activity with a "capa" extra naming the section. The back row and the hardware Back
 * key both return to PrincipalActivity with the reverse animation. sm is assigned in onCreate and
 * read in onKeyDown, so key handling depends on onCreate having run first.
 */
package es.lorvetro.pueblos.medinasidonia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class LegalActivity extends BaseActivity {

	/**
	 * Assigned in onCreate; onKeyDown checks whether the menu is open before treating Back as
	 * navigation.
	 */
	private SlidingMenu sm;

	private TextView txt_legal3;
	private TextView txt_legal4;
	private LinearLayout ly_volver_dentro;

	private RelativeLayout rl_menu;
	private RelativeLayout rl_comer;
	private RelativeLayout rl_dormir;
	private RelativeLayout rl_hacer;
	private RelativeLayout rl_visitar;
	private RelativeLayout rl_comprar;

	public LegalActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_legal);

		sm = getSlidingMenu();
		// Restricts the sliding menu to the left edge on this screen.
		sm.setMode(SlidingMenu.LEFT);

		txt_legal3 = (TextView) findViewById(R.id.txt_legal3);
		txt_legal4 = (TextView) findViewById(R.id.txt_legal4);

		// Joins resource strings with single spaces, so the municipality name sits between legal3
		// and legal3_1.
		txt_legal3.setText(getString(R.string.legal3) + " " + getString(R.string.municipio_nombre_minus) + " " + getString(R.string.legal3_1));
		txt_legal4.setText(getString(R.string.legal4) + " " + getString(R.string.municipio_nombre_minus));

		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the menu header go to the inherited toggle() instead of opening a screen
				// here.
				toggle();
			}
		});

		rl_comer = (RelativeLayout) findViewById(R.id.rl_comer);
		rl_comer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 1 to 5 are mapped to sections in irA; this tap opens Nivel2Activity with
				// capa "comer".
				irA(1);
			}
		});

		rl_dormir = (RelativeLayout) findViewById(R.id.rl_dormir);
		rl_dormir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(2);
			}
		});

		rl_hacer = (RelativeLayout) findViewById(R.id.rl_hacer);
		rl_hacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(3);
			}
		});

		rl_visitar = (RelativeLayout) findViewById(R.id.rl_visitar);
		rl_visitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(4);
			}
		});

		rl_comprar = (RelativeLayout) findViewById(R.id.rl_comprar);
		rl_comprar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(5);
			}
		});

		ly_volver_dentro = (LinearLayout) findViewById(R.id.ly_volver_dentro);
		ly_volver_dentro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same return path as the Back key in onKeyDown; both use the atras animations and
				// should be changed together.
				Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			}
		});
	}

	/**
	 * Maps a code to the "capa" extra: 1 comer, 2 dormir, 3 hacer, 4 visitar, 5 comprar. Any other
	 * value still starts Nivel2Activity, just without the extra. CLEAR_TOP with SINGLE_TOP reuses
	 * an existing Nivel2Activity in the task, finishes the activities above it and delivers the
	 * intent through onNewIntent instead of creating a new instance.
	 */
	private void irA(int opcion) {
		Intent intent = new Intent(getApplicationContext(), Nivel2Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (opcion == 1) {
			intent.putExtra("capa", "comer");
		} else if (opcion == 2) {
			intent.putExtra("capa", "dormir");
		} else if (opcion == 3) {
			intent.putExtra("capa", "hacer");
		} else if (opcion == 4) {
			intent.putExtra("capa", "visitar");
		} else if (opcion == 5) {
			intent.putExtra("capa", "comprar");
		}
		startActivity(intent);
		// Forward (adelante) animations, the opposite of the two back paths.
		overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the menu is open, Back goes to super so the menu can be closed; only with the menu
		// closed does Back navigate to PrincipalActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && !sm.isMenuShowing()) {
			Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			// Returns false without calling super, so the base class handling for this key press
			// does not run.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
