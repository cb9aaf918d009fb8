/*
 * Supplies the four fixed drawables as pages, each page being a full-size ImageView built on
 * demand and removed when the pager drops it.
 */
package es.lorvetro.pueblos.medinasidonia.galeria;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.lorvetro.pueblos.medinasidonia.R;

/**
 * Pages of the home gallery: one drawable per page. PrincipalActivity draws one dot per page and
 * expects four.
 */
public class ImageAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Page order follows this array, and getCount follows its length.
	 */
	private int[] imagenes = { R.drawable.galeria_1, R.drawable.galeria_2, R.drawable.galeria_3, R.drawable.galeria_4 };

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return imagenes.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so a view matches only the object it was
		// created as.
		return view == ((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(imagenes[position]);
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
}
