/*
 * Fills the left menu list and navigates from it. onActivityCreated works out which section the
 * host screen shows: the class name for PrincipalActivity and LegalActivity, or the "capa" extra
 * for Nivel2Activity and Nivel3Activity. It stores that value in actual and passes it to every
 * ItemMenu. It then registers a click listener that compares actual against each tapped item's
 * destination. Taps on the current section do nothing; other taps open PrincipalActivity,
 * LegalActivity or Nivel2Activity.
 */
package es.lorvetro.pueblos.medinasidonia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import es.lorvetro.pueblos.medinasidonia.adapters.AdapterMenu;
import es.lorvetro.pueblos.medinasidonia.adapters.ItemMenu;

public class MenuLeftListFragment extends ListFragment {

	/**
	 * Key of the section the host shows; it stays empty for any other host, so no item matches and
	 * every tap navigates.
	 */
	private String actual = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AdapterMenu adapterMenu = new AdapterMenu(getActivity());

		String activity_actual = getActivity().getClass().getSimpleName();

		if (activity_actual.equals("PrincipalActivity")) {
			actual = activity_actual;
		} else if (activity_actual.equals("Nivel2Activity")) {
			// The "capa" values share their key space with the item destinations such as "comer",
			// which is how the current section is matched.
			actual = getActivity().getIntent().getExtras().getString("capa");
		} else if (activity_actual.equals("Nivel3Activity")) {
			actual = getActivity().getIntent().getExtras().getString("capa");
		} else if (activity_actual.equals("LegalActivity")) {
			actual = activity_actual;
		}

		// Each destination must equal either an activity simple name checked in the click listener
		// or a "capa" value. For example, "servicios" falls to the else branch and opens
		// Nivel2Activity with capa "servicios".
		adapterMenu.add(new ItemMenu(getString(R.string.inicio), "ic_inicio", "PrincipalActivity", 1, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.actualidad), "ic_actualidad_xs", "actualidad", 1, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.comer), "ic_comer_xs", "comer", 2, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.dormir), "ic_dormir_xs", "dormir", 2, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.hacer), "ic_hacer_xs", "hacer", 2, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.visitar), "ic_visitar_xs", "visitar", 2, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.comprar), "ic_comprar_xs", "comprar", 2, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.servicios), "ic_servicios_xs", "servicios", 1, actual));
		adapterMenu.add(new ItemMenu(getString(R.string.legal), "ic_legal_xs", "LegalActivity", 1, actual));
		setListAdapter(adapterMenu);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {

				ItemMenu item = (ItemMenu) av.getAdapter().getItem(position);

				// Example: on Nivel2Activity with capa "dormir", tapping the dormir row does
				// nothing.
				if (!actual.equals(item.getDestino())) {
					Intent intent;
					if (item.getDestino().equals("PrincipalActivity")) {
						intent = new Intent(getActivity(), PrincipalActivity.class);
						// Going home reuses an existing PrincipalActivity and clears everything
						// above it instead of finishing the host.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					} else if (item.getDestino().equals("LegalActivity")) {
						intent = new Intent(getActivity(), LegalActivity.class);
						// When the host is not PrincipalActivity, it is finished before the new
						// screen starts, so the menu replaces the current screen instead of
						// stacking on it; PrincipalActivity is kept underneath.
						if (!getActivity().getClass().getSimpleName().equals("PrincipalActivity")) getActivity().finish();
					} else {
						intent = new Intent(getActivity(), Nivel2Activity.class);
						intent.putExtra("capa", item.getDestino());
						// Marks that Nivel2Activity was opened from this menu.
						intent.putExtra("desdeMenu", true);
						if (!getActivity().getClass().getSimpleName().equals("PrincipalActivity")) getActivity().finish();
					}
					startActivity(intent);
				}
			}
		});
	}

}
