/*
 * Shows the list screen for one category ("capa") named in the launch intent, with a live search
 * filter over that list. onCreate reads the extras, wires the menu and navigation buttons, fills
 * the header through establecerCabecera, loads every row once into results_items through
 * obtenerResultados and renders it with establecer_lista. Later, buscar and ocultarTeclado
 * re-render from that same cached list without querying the database again. onScrollChanged moves
 * and tints the search bar as the content scrolls. The desdeMenu flag decides whether going back
 * opens PrincipalActivity or just finishes this screen.
 */
package es.lorvetro.pueblos.medinasidonia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.lorvetro.pueblos.medinasidonia.adapters.AdapterNivel2;
import es.lorvetro.pueblos.medinasidonia.adapters.ItemNivel2;
import es.lorvetro.pueblos.medinasidonia.adapters.ObservableScrollView;
import es.lorvetro.pueblos.medinasidonia.adapters.ScrollViewListener;
import es.lorvetro.pueblos.medinasidonia.database.ParaisosSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class Nivel2Activity extends BaseActivity implements ScrollViewListener {

	private RelativeLayout rl_menu;
	private RelativeLayout rl_comer;
	private RelativeLayout rl_dormir;
	private RelativeLayout rl_hacer;
	private RelativeLayout rl_visitar;
	private RelativeLayout rl_comprar;
	private LinearLayout ly_cab;
	private LinearLayout ly_volver_dentro;
	private ObservableScrollView scrollview;
	private RelativeLayout rl_busqueda;
	private RelativeLayout rl_campo;
	private LinearLayout ly_img;
	private TextView txt_buscar;
	private EditText edt_buscar;
	private RelativeLayout rl_cancelar_busqueda;
	
	private ImageView img_logocapa;
	private TextView txt_capa;
	private TextView txt_eslogancapa;
	
	private LinearLayout ly_dinamico;
	
    /**
     * Category key from the intent extras; the same value selects the header, the SQL table and
     * the highlighted menu button.
     */
    private String capa;
	/**
	 * True when this screen was opened from the sliding menu through irA; back navigation then
	 * goes to PrincipalActivity instead of finishing.
	 */
	private boolean desdeMenu;
	private Bundle extras;
	/**
	 * results_items holds the full, unfiltered rows for the category, and results_items_mostrados
	 * holds the rows currently rendered, which may be a filtered subset.
	 */
	private List<ItemNivel2> results_items = new ArrayList<ItemNivel2>();
	private List<ItemNivel2> results_items_mostrados = new ArrayList<ItemNivel2>();
	
	private SlidingMenu sm;
	
	/**
	 * Background opacity of the search bar, from 0 to about 0.75; it changes by 0.05 on each
	 * scroll event instead of being set from the scroll position.
	 */
	private float cont_alpha = 0;
	
	public Nivel2Activity() {
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nivel2);
		
		extras = getIntent().getExtras();
		capa = extras.getString("capa");
		desdeMenu = extras.getBoolean("desdeMenu");

		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);

		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu only opens while the search field is unfocused, so a tap on the menu
				// button cannot interrupt typing.
				if (!edt_buscar.hasFocus()) {
					toggle();
				}
			}
		});
		
		rl_comer = (RelativeLayout) findViewById(R.id.rl_comer);
		rl_comer.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		        // Tapping the category already on screen does nothing; any other tap restarts this
		        // activity through irA with that category's number.
		        if (!capa.equals("comer")) {
		            irA(1);
		        }
		    }
		});
		rl_dormir = (RelativeLayout) findViewById(R.id.rl_dormir);
		rl_dormir.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		        if (!capa.equals("dormir")) {
		            irA(2);
		        }
		    }
		});
		rl_hacer = (RelativeLayout) findViewById(R.id.rl_hacer);
		rl_hacer.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		        if (!capa.equals("hacer")) {
		            irA(3);
		        }
		    }
		});
		rl_visitar = (RelativeLayout) findViewById(R.id.rl_visitar);
		rl_visitar.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		        if (!capa.equals("visitar")) {
		            irA(4);
		        }
		    }
		});
		rl_comprar = (RelativeLayout) findViewById(R.id.rl_comprar);
		rl_comprar.setOnClickListener(new OnClickListener() {
			@Override
		    public void onClick(View v) {
		        if (!capa.equals("comprar")) {
		            irA(5);
		        }
		    }
		});

		ly_cab = (LinearLayout) findViewById(R.id.ly_cab);
		
		ly_volver_dentro = (LinearLayout) findViewById(R.id.ly_volver_dentro);
		ly_volver_dentro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened from the menu: clear the stack back to PrincipalActivity. Otherwise:
				// finish, returning to whichever screen started this one.
				if (desdeMenu) {
					Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
				} else {
					finish();
					overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
				}
			}
		});
		
		ly_dinamico = (LinearLayout) findViewById(R.id.ly_dinamico);
		
		img_logocapa = (ImageView) findViewById(R.id.img_logocapa);
		txt_capa = (TextView) findViewById(R.id.txt_capa);
		txt_eslogancapa = (TextView) findViewById(R.id.txt_eslogancapa);

		establecerCabecera();

		
		// Loaded once here; filtering never replaces this list, so clearing the search can always
		// restore every row.
		results_items = obtenerResultados(capa);
		
		establecer_lista(results_items);
		
		scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
		scrollview.setScrollViewListener(this);
		
		rl_busqueda = (RelativeLayout) findViewById(R.id.rl_busqueda);
		rl_campo = (RelativeLayout) findViewById(R.id.rl_campo);
		ly_img = (LinearLayout) findViewById(R.id.ly_img);
		txt_buscar = (TextView) findViewById(R.id.txt_buscar);
		edt_buscar = (EditText) findViewById(R.id.edt_buscar);
		edt_buscar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") in ocultarTeclado, so the list
				// always matches the field's current text.
				buscar();
			}
		});
		edt_buscar.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Done hides the keyboard without cancelling, so the filter stays in place unless
		        // the field is blank.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	ocultarTeclado(false);
		            handled = true;
		        }
		        return handled;
		    }
		});
		edt_buscar.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the search icon area widens with small side margins, the label hides
				// and the cancel button shows. Menu sliding stays disabled until focus is lost,
				// because swiping while typing would open the menu.
				if (hasFocus) {
					// rl_cancelar_busqueda is assigned only further down in onCreate; this works
					// because focus events arrive only after onCreate has finished.
					rl_cancelar_busqueda.setVisibility(View.VISIBLE);
	            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	            	params.setMargins(15, 0, 10, 0);
		            ly_img.setLayoutParams(params);
            		txt_buscar.setVisibility(View.GONE);
            		rl_cancelar_busqueda.setVisibility(View.VISIBLE);
		        	sm.setSlidingEnabled(false);
				} else {
	            	sm.setSlidingEnabled(true);
				}
			}
		});

		rl_cancelar_busqueda = (RelativeLayout) findViewById(R.id.rl_cancelar_busqueda);
		rl_cancelar_busqueda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ocultarTeclado(true);
			}
		});
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView osv, int x, int y, int oldx, int oldy) {
		
		// Scroll offset at which the search bar reaches the top. For example, with a 400 px header
		// and a 60 px bar the threshold is 340.
		int pos_original_buscar = ly_cab.getHeight() - rl_busqueda.getHeight();

		// Past the threshold the bar is pinned at the top with zero margin and its background
		// darkens step by step.
		if (y >= pos_original_buscar) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_busqueda.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			rl_busqueda.setLayoutParams(params);
			
			if (cont_alpha < 0.75) {
				cont_alpha += 0.05;
			}
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_busqueda.getLayoutParams();
			// Below the threshold the top margin is the remaining distance. With a threshold of
			// 340 and y = 100 the margin is 240 px, so the bar rises with the content until it is
			// pinned.
			params.setMargins(0, pos_original_buscar - y, 0, 0);
			rl_busqueda.setLayoutParams(params);
			
			if (cont_alpha > 0.05) {
				cont_alpha -= 0.05;
			}
		}
		
		// Converts the opacity to an 8-bit alpha over the dark grey; for example 0.5 gives (int)
		// 127.5 = 127.
		rl_busqueda.setBackgroundColor(Color.argb((int) (cont_alpha * 255), 39, 39, 39));
	}

	/**
	 * Replaces everything in ly_dinamico with one view per item, or with a single "no results"
	 * placeholder when the list is empty. It is called on load and after every search change.
	 */
	private void establecer_lista(List<ItemNivel2> lista) {
		// This holds the list passed in, not a copy; the call with results_items makes both fields
		// point to the same list.
		results_items_mostrados = lista;
		
		ly_dinamico.removeAllViews();
		if (results_items_mostrados.size() == 0) {
			LinearLayout view;
			view = new LinearLayout(this);
			view.setBackgroundColor(Color.rgb(150, 150, 150));
			RelativeLayout.LayoutParams params;
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			
			TextView text = new TextView(this);
			text.setText("No se encontraron resultados");
			text.setTextSize(16);
			text.setTextColor(Color.rgb(39, 39, 39));
			text.setGravity(Gravity.CENTER);
			Typeface font = Typeface.createFromAsset(getAssets(), "ProximaNova-Regular.otf");
			text.setTypeface(font);
	    	// The placeholder is 138 dp tall, converted to pixels by px.
	    	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px(138));
	    	params2.setMargins(10, 20, 10, 20);	
	    	text.setLayoutParams(params2);
				
			view.addView(text);
			
			ly_dinamico.addView(view);
			
		} else {
			// The adapter only inflates the row views here. They go straight into the
			// LinearLayout, which sits inside the scroll view, with no ListView and no view
			// recycling.
			ListAdapter adapter = new AdapterNivel2(this, results_items_mostrados);
            for(int i = 0; i < adapter.getCount(); i++){
            	View item = adapter.getView(i, null, null);
            	
            	// The row's view id and tag carry the item's id and code, and the click handler
            	// below reads them back from the tapped view into the Nivel3Activity extras.
            	item.setId(results_items_mostrados.get(i).getId());
            	item.setTag(results_items_mostrados.get(i).getCodigo());
            	
            	item.setOnClickListener(new OnClickListener(){
            		@Override
            		public void onClick(View v) {
            			Intent intent = new Intent(getApplicationContext(), Nivel3Activity.class);
            			intent.putExtra("id", v.getId());
            			intent.putExtra("codigo", v.getTag().toString());
            			intent.putExtra("capa", capa);
            			startActivity(intent);
                		overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
            		}
            	});
            	
            	ly_dinamico.addView(item);
            }
		}
	}
	
	private void establecerCabecera() {
    	// Chooses the drawable suffix from the screen size class: small and normal give "_normal",
    	// large and xlarge give "_grande", and any other class leaves it empty.
    	String txt_resolucion = "";
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        		|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)) {
        	txt_resolucion = "_normal";
        } else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        		|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
        	txt_resolucion = "_grande";
        }

    	String texto = txt_resolucion;

        int color_on = Color.rgb(39, 39, 39);
        
        // "actualidad" and "servicios" have no button in the menu, so only the other five
        // categories highlight one.
        if (capa.equals("actualidad")) {
        	texto = "ic_actualidad_xl" + txt_resolucion;
			txt_capa.setText(R.string.actualidad);
			txt_eslogancapa.setText(R.string.actualidad_eslogan);
        } else {
        	if (capa.equals("comer")) {
	        	rl_comer.setBackgroundColor(color_on);
	        	texto = "ic_comer_xl" + txt_resolucion;
				txt_capa.setText(R.string.que_comer);
				txt_eslogancapa.setText(R.string.que_comer_eslogan);
	        } else if (capa.equals("dormir")) {
	        	rl_dormir.setBackgroundColor(color_on);
	        	texto = "ic_dormir_xl" + txt_resolucion;
				txt_capa.setText(R.string.donde_dormir);
				txt_eslogancapa.setText(R.string.donde_dormir_eslogan);
	        } else if (capa.equals("hacer")) {
	        	rl_hacer.setBackgroundColor(color_on);
	        	texto = "ic_hacer_xl" + txt_resolucion;
				txt_capa.setText(R.string.que_hacer);
				txt_eslogancapa.setText(R.string.que_hacer_eslogan);
	        } else if (capa.equals("visitar")) {
	        	rl_visitar.setBackgroundColor(color_on);
	        	texto = "ic_visitar_xl" + txt_resolucion;
				txt_capa.setText(R.string.que_visitar);
				txt_eslogancapa.setText(R.string.que_visitar_eslogan);
	        } else if (capa.equals("comprar")) {
	        	rl_comprar.setBackgroundColor(color_on);
	        	texto = "ic_comprar_xl" + txt_resolucion;
				txt_capa.setText(R.string.donde_comprar);
				txt_eslogancapa.setText(R.string.donde_comprar_eslogan);
	        } else if (capa.equals("servicios")) {
	        	texto = "ic_servicios_xl" + txt_resolucion;
				txt_capa.setText(R.string.servicios);
				txt_eslogancapa.setText(R.string.servicios_eslogan);
	        }
        }
        
        // Finds the logo by name, for example "ic_comer_xl_normal" on a normal screen. For a
        // category not handled above, the name is only the suffix.
        img_logocapa.setImageResource(getResources().getIdentifier(texto, "drawable", getPackageName()));
	}

	/**
	 * Restarts this activity for the category numbered 1 to 5 in menu order (comer, dormir, hacer,
	 * visitar, comprar); any other number sends no "capa" extra. The desdeMenu extra makes back
	 * navigation return to PrincipalActivity.
	 */
	private void irA(int numero) {
        Intent intent = new Intent(getApplicationContext(), Nivel2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("desdeMenu", true);
		if (numero == 1) {
			intent.putExtra("capa", "comer");
		} else if (numero == 2) {
			intent.putExtra("capa", "dormir");
		} else if (numero == 3) {
			intent.putExtra("capa", "hacer");
		} else if (numero == 4) {
			intent.putExtra("capa", "visitar");
		} else if (numero == 5) {
			intent.putExtra("capa", "comprar");
		}
        startActivity(intent);
        overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
    }
	
	/**
	 * Reads every row of the category's table in id order and turns each into an ItemNivel2. Any
	 * exception is caught and printed, and the rows collected so far are returned, so callers
	 * always get a list, possibly empty.
	 */
	public List<ItemNivel2> obtenerResultados(String capa) {
		
        List<ItemNivel2> results = new ArrayList<ItemNivel2>();
        
        String query = "";
        
        // The table name is the category key itself. Each query selects five columns in a fixed
        // role order (id, code, top text, title, short text), and the loop below reads them by
        // position 0 to 4.
        if (capa.equals("comer")) {
        	query = "SELECT com_ide, com_cod, com_tcr, com_tit, com_cor FROM " + capa + " ORDER BY com_ide ASC";
        } else if (capa.equals("dormir")) {
        	query = "SELECT dor_ide, dor_cod, dor_tdo, dor_tit, dor_cor FROM " + capa + " ORDER BY dor_ide ASC";
        } else if (capa.equals("hacer")) {
        	query = "SELECT hac_ide, hac_cod, hac_tha, hac_tit, hac_cor FROM " + capa + " ORDER BY hac_ide ASC";
        } else if (capa.equals("visitar")) {
        	query = "SELECT vis_ide, vis_cod, vis_hor, vis_tit, vis_cor FROM " + capa + " ORDER BY vis_ide ASC";
        } else if (capa.equals("comprar")) {
        	query = "SELECT cop_ide, cop_cod, cop_hor, cop_tit, cop_cor FROM " + capa + " ORDER BY cop_ide ASC";
        } else if (capa.equals("actualidad")) {
        	query = "SELECT act_ide, act_cod, act_fch, act_tit, act_cor FROM " + capa + " ORDER BY act_ide ASC";
        } else if (capa.equals("servicios")) {
        	query = "SELECT ser_ide, ser_cod, ser_cat, ser_tit, ser_des FROM " + capa + " ORDER BY ser_ide ASC";
        }
        
        try {
	        ParaisosSQLiteHelper sqlhelper = new ParaisosSQLiteHelper(this);
	        SQLiteDatabase db = sqlhelper.getReadableDatabase();
	        if (db != null) {
		        Cursor c = db.rawQuery(query, null);
		        if (c.moveToFirst()) {
		            do {
		            	String arriba = c.getString(2);
		            	// For visitar and comprar the third column is read but replaced by an
		            	// empty top text.
		            	if (capa.equals("visitar") || capa.equals("comprar")) {
		            		arriba = "";
		            	}
		            	
		            	// The short text is stored as HTML; Jsoup keeps only its visible text, so
		            	// "<p>Casa &amp; patio</p>" becomes "Casa & patio".
		            	String texto_corto = Jsoup.parse(c.getString(4)).text();
		            	
		            	// Titles are upper-cased here; buscar lower-cases all texts before
		            	// comparing, so matching still ignores case.
		            	ItemNivel2 item = new ItemNivel2(c.getInt(0), c.getString(1), capa, arriba, c.getString(3).toUpperCase(), texto_corto);
		            	results.add(item);
		            } while (c.moveToNext());
		        }
		        c.close();
	        }
	        db.close();
	        sqlhelper.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    
	    return results;
    }
	
	/**
	 * Ends a search edit. With cancelar true, or when the field is blank, it restores the full
	 * list, clears the text and resets the search bar. With cancelar false and text present, it
	 * keeps the current filter and only drops focus and the keyboard.
	 */
	private void ocultarTeclado(boolean cancelar) {
    	if (edt_buscar.getText().toString().trim().equals("")) {
    		cancelar = true;
    	}
    	if (cancelar) {
    		establecer_lista(results_items);
    		edt_buscar.setText("");
		}
		// Clearing focus fires the focus listener, which turns menu sliding back on.
		edt_buscar.clearFocus();
    	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(edt_buscar.getWindowToken(), 0);
    	
    	if (cancelar) {
    		rl_cancelar_busqueda.setVisibility(View.GONE);
        	// Undoes the focused layout: the icon area goes back to wrap width, centred, and the
        	// label reappears.
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ly_img.setLayoutParams(params);
            txt_buscar.setVisibility(View.VISIBLE);
            rl_cancelar_busqueda.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Keeps the items whose three texts contain the trimmed, lower-cased query as a substring. For
	 * example, "playa" matches a title "PLAYA CHICA". A blank query shows every item.
	 */
	private void buscar() {
		List<ItemNivel2> resultados = new ArrayList<ItemNivel2>();
		
		String texto_busq = edt_buscar.getText().toString().trim().toLowerCase();
		
		if (texto_busq.equals("")) {
			resultados = results_items;
		} else {
			for (int i = 0; i < results_items.size(); i++) {
				String text_arriba = results_items.get(i).getTextoArriba().toLowerCase();
				String text_medio = results_items.get(i).getTextoMedio().toLowerCase();
				String text_abajo = results_items.get(i).getTextoAbajo().toLowerCase();
				
				if (text_arriba.contains(texto_busq) || text_medio.contains(texto_busq) || text_abajo.contains(texto_busq)) {
					resultados.add(results_items.get(i));
				}
			}
		}
		
		establecer_lista(resultados);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the on-screen back button. It is handled here only while the menu is
		// closed; with the menu open it falls through to the inherited handling. It returns false
		// even after navigating away.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!sm.isMenuShowing())) {
			if (desdeMenu) {
				Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			} else {
				finish();
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Converts dp to pixels by screen density, rounding; at density 2.0, 138 dp becomes 276 px.
	 */
	private int px(float dps) {
		final float DP = this.getResources().getDisplayMetrics().density;
		return Math.round(dps * DP);
	}
	
	@SuppressWarnings("unused")
	private int dip(float pixel) {
		final float DP = this.getResources().getDisplayMetrics().density;
		return Math.round(pixel / DP);
	}
}
