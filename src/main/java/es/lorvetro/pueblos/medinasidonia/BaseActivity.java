package es.lorvetro.pueblos.medinasidonia;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of every screen: it sets the title and puts MenuLeftListFragment in the sliding menu behind
 * the screen's content.
 */
public class BaseActivity extends SlidingFragmentActivity {

	private int titulo;

	public BaseActivity(int titleRes) {
		titulo = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titulo);

		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuLeftListFragment()).commit();
	}
}
