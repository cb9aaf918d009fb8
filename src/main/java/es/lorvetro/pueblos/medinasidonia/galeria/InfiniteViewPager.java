package es.lorvetro.pueblos.medinasidonia.galeria;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for an InfinitePagerAdapter. It starts on a copy of the first page far from position 0,
 * so the pages repeat going backwards too.
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * 1000, false);
		}
	}
}
