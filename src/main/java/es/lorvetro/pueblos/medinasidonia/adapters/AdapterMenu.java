/*
 * Builds each menu row from an ItemMenu. A level of 1 picks one row layout and any other level
 * picks a second one. The item's name fills the text, and a row whose active value equals its
 * destination gets a dark background. The icon is found by name among the app's drawables, with a
 * suffix chosen from the screen size class.
 */
package es.lorvetro.pueblos.medinasidonia.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorvetro.pueblos.medinasidonia.R;

public class AdapterMenu extends ArrayAdapter<ItemMenu>{
	private Context context;
	public AdapterMenu(Context context) {
		super(context, 0);
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; 
		ItemMenu itemmenu = getItem(position);
		if(itemmenu != null){
			// A new view is inflated on every call with a non-null item, replacing whatever
			// convertView held. Level 1 gets its own layout, and any other value, such as 0 or 3,
			// gets the second one.
			if(itemmenu.getNivel() == 1){
				mView = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_nivel1, null);
			}
			else{
				mView = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_nivel2, null);
			}
			TextView txtnombre = (TextView) mView.findViewById(R.id.txt_nombre);
			ImageView imgicono = (ImageView) mView.findViewById(R.id.img_icono);
			LinearLayout ly_absoluta = (LinearLayout) mView.findViewById(R.id.ly_absoluta);
			if (txtnombre != null){  
				txtnombre.setText(itemmenu.getNombre());
	        }
			//seleccion de color de fondo
			if(itemmenu.getActivo().equals(itemmenu.getDestino())){
				// Only matching rows are coloured; other rows keep the background from their
				// layout. getActivo must not be null, since equals is called on it.
				ly_absoluta.setBackgroundColor(Color.rgb(32, 32, 32));
			}
			String corte = "";
			// Small and normal screens use the "_normal" icon suffix. Large and xlarge screens
			// use "_grande". Any other size keeps the bare icon name.
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) { 
				corte = "_normal";//small
			}else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) { 
				corte = "_normal";//normal
			}else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) { 
				corte = "_grande";//large
			}else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) { 
				corte = "_grande";//xlarge
			}
			if (imgicono != null){  
				// With icon "x" on a large screen the name becomes "x_grande". getIdentifier
				// searches the drawables of this app's package and returns 0 when no resource has
				// that name.
				String urlicono = itemmenu.getIcono()+corte;
				int idicono = context.getResources().getIdentifier(urlicono, "drawable", context.getPackageName());
				imgicono.setImageResource(idicono);
	        }

		}
		
		// When getItem returns null, convertView is returned unchanged.
		return mView;
	}
	
}
