/*
 * Stand-in for the SlidingMenu library's view, which no registry here serves. Written for this app
 * from its calls alone: a menu view behind the content, shown by moving the content aside, toggled
 * by code or opened by a swipe from the left edge when the touch mode and sliding allow it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View detras;
	private View delante;
	private boolean abierto = false;
	private boolean deslizable = true;
	private int modoTactil = TOUCHMODE_MARGIN;
	private float margen;
	private float xInicial = -1;

	public SlidingMenu(Context context) {
		super(context);
		margen = 24 * context.getResources().getDisplayMetrics().density;
	}

	/** Only a menu on the left exists here. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int modo) {
		modoTactil = modo;
	}

	public void setSlidingEnabled(boolean deslizable) {
		this.deslizable = deslizable;
	}

	public boolean isMenuShowing() {
		return abierto;
	}

	public void setMenu(View menu) {
		detras = menu;
		detras.setVisibility(View.INVISIBLE);
		addView(detras, 0);
	}

	public void setContent(View contenido) {
		if (delante != null) {
			removeView(delante);
		}
		delante = contenido;
		addView(delante);
	}

	/** Shows the menu by moving the content four fifths to the right, or hides it again. */
	public void toggle() {
		abierto = !abierto;
		detras.setVisibility(abierto ? View.VISIBLE : View.INVISIBLE);
		delante.setTranslationX(abierto ? getWidth() * 0.8f : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return arrastrar(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		arrastrar(ev);
		return xInicial >= 0;
	}

	/** Follows a swipe that starts within the margin of the left edge; true once it opens the menu. */
	private boolean arrastrar(MotionEvent ev) {
		if (abierto || !deslizable || modoTactil != TOUCHMODE_MARGIN) {
			xInicial = -1;
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xInicial = ev.getX() <= margen ? ev.getX() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && xInicial >= 0 && ev.getX() - xInicial > margen) {
			xInicial = -1;
			toggle();
			return true;
		}
		return false;
	}
}
