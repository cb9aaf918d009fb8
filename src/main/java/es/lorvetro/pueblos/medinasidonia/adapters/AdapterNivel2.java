/*
 * Supplies list rows, with three text fields each, from a list of ItemNivel2. Each row is inflated
 * once, and its child views are cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip the lookups. The item's capa picks a family of background selectors, and even and odd
 * positions alternate between its _1 and _2 variants. An empty top or bottom text hides that
 * field.
 */
package es.lorvetro.pueblos.medinasidonia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorvetro.pueblos.medinasidonia.R;

import java.util.List;

public class AdapterNivel2 extends BaseAdapter {
	private List<ItemNivel2> searchArrayList;

	private LayoutInflater mInflater;
	
	//Constructor de la clase
	public AdapterNivel2(Context context, List<ItemNivel2> results){
		// The caller's list is stored by reference, so getCount and getView always read its
		// current contents.
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it is not tied to the item's own id.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
ViewHolder holder;
// A row is inflated and its children looked up only when there is no view to recycle. Otherwise
// the cached holder from the tag is used.
if (convertView == null) {
convertView = mInflater.inflate(R.layout.row_nivel2, null);
holder = new ViewHolder();
holder.ly_absoluta = (LinearLayout) convertView.findViewById(R.id.ly_absoluta);
holder.txt_arriba = (TextView) convertView.findViewById(R.id.txt_arriba);
holder.txt_medio = (TextView) convertView.findViewById(R.id.txt_medio);
holder.txt_abajo = (TextView) convertView.findViewById(R.id.txt_abajo);
convertView.setTag(holder);
} else {
             holder = (ViewHolder) convertView.getTag();
      }
	// Seven capa values are handled. For example, position 3 with capa "dormir" is odd and gets
	// selector_dormir_nivel2_2. An unmatched capa sets no background, so a recycled row keeps the
	// one it had before.
	if(searchArrayList.get(position).getCapa().equals("comer")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comer_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comer_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("dormir")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_dormir_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_dormir_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("hacer")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_hacer_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_hacer_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("visitar")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("comprar")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("servicios")){
		// Only this branch sets the middle text colour.
		holder.txt_medio.setTextColor(Color.rgb(39, 39, 39));
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_servicios_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_servicios_nivel2_2);
		}
	}
	else if(searchArrayList.get(position).getCapa().equals("actualidad")){
		if (position % 2 == 0){
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_actualidad_nivel2_1);
		}
		else{
			holder.ly_absoluta.setBackgroundResource(R.drawable.selector_actualidad_nivel2_2);
		}
	}
	
	// Visibility is set in both directions because a recycled row may have had the field hidden. A
	// null text would throw here, since equals is called on it.
	if (searchArrayList.get(position).getTextoArriba().equals(""))
		holder.txt_arriba.setVisibility(View.GONE);
	else
		holder.txt_arriba.setVisibility(View.VISIBLE);
	if (searchArrayList.get(position).getTextoAbajo().equals(""))
		holder.txt_abajo.setVisibility(View.GONE);
	else
		holder.txt_abajo.setVisibility(View.VISIBLE);
	// The text is set even on hidden fields, so they show the right value if a later binding makes
	// them visible.
	holder.txt_arriba.setText(searchArrayList.get(position).getTextoArriba());
	holder.txt_medio.setText(searchArrayList.get(position).getTextoMedio());
	holder.txt_abajo.setText(searchArrayList.get(position).getTextoAbajo());

return convertView;
}
/**
 * Holds the four child views found once per inflated row, so binding needs no further findViewById
 * calls.
 */
static class ViewHolder {
	LinearLayout ly_absoluta;
	TextView txt_arriba;
	TextView txt_medio;
	TextView txt_abajo;
}
}
