/*
 * Stand-in for the SlidingMenu library's activity base, which no registry here serves. Written for
 * this app from its calls alone: a FragmentActivity whose window holds a SlidingMenu, with the
 * behind view and the content inside it. Back with the menu open closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menu = new SlidingMenu(this);
		super.setContentView(menu);
	}

	@Override
	public void setContentView(int layoutResID) {
		menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
	}

	public void setBehindContentView(int layoutResID) {
		menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	public void toggle() {
		menu.toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
