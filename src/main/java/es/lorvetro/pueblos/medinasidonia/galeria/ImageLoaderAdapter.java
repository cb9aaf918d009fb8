package es.lorvetro.pueblos.medinasidonia.galeria;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import es.lorvetro.pueblos.medinasidonia.R;

import java.util.List;

/**
 * Pager adapter that shows one remote image per page. Each page is a RelativeLayout holding a
 * full-size ImageView and a centred progress spinner.
 */
public class ImageLoaderAdapter extends PagerAdapter {

	private Context context;
	private List<String> GalImages;
	private ImageLoader imageLoader;

	public ImageLoaderAdapter(Context context, List<String> results) {
		this.context = context;
		// The list is stored by reference, not copied, and getCount reads its size on each call. A
		// change to the list must be followed by notifyDataSetChanged on the pager.
		this.GalImages = results;
		imageLoader = ImageLoader.getInstance();
	}

	/*
	 * Hasta aquí hacemos lo de siempre, es decir, un constructor al cual se le pasa como parámetro el contexto y el listado de imágenes
	 */

	@Override
	public int getCount() {
		return GalImages.size();
	}
	/*
	 * En este método simplemente devolvemos el número de imágenes
	 */

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast holds because instantiateItem always returns the RelativeLayout it adds to the
		// pager, so the key object and the page view are the same instance.
		return view == ((RelativeLayout) object);
	}
	/*
	 * Éste método básicamente lo que hace es comprobar que la vista generada es la misma que el objeto, siendo un RelativeLayout en este caso
	 */

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Creamos el layout y le asignamos las propiedades
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		final RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(params);

		// Creamos una vista ImageView para cargar nuestra imagen a través de este objeto
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params1);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Barra de progreso mientras carga cada imagen
		final ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(params2);

		// Vamos añadiendo cada vista en el correcto orden |vista| <- |rl| <- |container|
		rl.addView(imageView);
		// The spinner is added after the image so it is drawn on top of it.
		rl.addView(pb);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.build();

		// The request URL is the url_dominio string resource followed directly by the list entry,
		// with no separator added. Entries must therefore be paths relative to that resource.
		imageLoader.displayImage(context.getString(R.string.url_dominio) + GalImages.get(position), imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// The spinner is hidden on failure as well as on success, so a failed load leaves
				// a blank page with no spinner.
				pb.setVisibility(View.GONE);

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				pb.setVisibility(View.GONE);

			}

			// On cancel the spinner keeps whatever visibility it had.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// Lo añadimos al contenedor del ViewPager
		((ViewPager) container).addView(rl, 0);
		// Returning rl as the key is what lets isViewFromObject and destroyItem cast the object
		// back to RelativeLayout.
		return rl;
	}
	/*
	 * El método instantiateItem se utiliza para añadir y posicionar correctamente cada una de las imágenes que vamos a añadir.
	 * Lo primero que hacemos es crear un layout que contendrá cada una de las imágenes que aparecen.
	 * Cuando tenemos el layout, creamos la vista ImageView y la barra de progreso que se ve mientras la imagen se va cargando, y las añadimos al layout en ese orden.
	 * Después cargamos la imagen de la url en el ImageView con imageLoader.displayImage, cuyo listener oculta la barra de progreso al terminar o fallar la carga.
	 */

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
	/*
	 * El siguiente método es destroyItem, y como dice su nombre, se encargará de destruir/eliminar la vista cargada cuando se ha movido a la siguiente
	 */
}
