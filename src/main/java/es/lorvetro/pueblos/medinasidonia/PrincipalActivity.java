/*
 * The main screen of a town guide. It shows an auto-advancing image gallery with position dots,
 * category tiles and sliding-menu entries that open the listing and detail screens. It also keeps
 * a local SQLite copy of the remote content current. onCreate decides whether to start
 * TareaActualizacion: always on a first run, and otherwise only when the last successful load is
 * more than three minutes old. The task calls actualizar off the main thread to fetch, parse and
 * store everything in one transaction, then records the outcome in the shared preferences. The
 * gallery is advanced by a Timer whose ticks are posted to the main thread, and touch events and
 * the pause/resume lifecycle stop and restart it.
 */
package es.lorvetro.pueblos.medinasidonia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.lorvetro.pueblos.medinasidonia.database.ParaisosSQLiteHelper;
import es.lorvetro.pueblos.medinasidonia.galeria.ImageAdapter;
import es.lorvetro.pueblos.medinasidonia.galeria.InfinitePagerAdapter;
import es.lorvetro.pueblos.medinasidonia.galeria.InfiniteViewPager;
import es.lorvetro.pueblos.medinasidonia.utils.Actualidad;
import es.lorvetro.pueblos.medinasidonia.utils.Comer;
import es.lorvetro.pueblos.medinasidonia.utils.Comprar;
import es.lorvetro.pueblos.medinasidonia.utils.Dormir;
import es.lorvetro.pueblos.medinasidonia.utils.Etiqueta;
import es.lorvetro.pueblos.medinasidonia.utils.Hacer;
import es.lorvetro.pueblos.medinasidonia.utils.Item_Galeria;
import es.lorvetro.pueblos.medinasidonia.utils.Item_Video;
import es.lorvetro.pueblos.medinasidonia.utils.Servicio;
import es.lorvetro.pueblos.medinasidonia.utils.Visitar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on BaseActivity, which supplies the SlidingMenu used for navigation. It shares
 * its preferences, its es_tablet flag and its timer state with the inner download task and the
 * timer callbacks.
 */
public class PrincipalActivity extends BaseActivity {

    /**
     * Sliding menu obtained from the base class in onCreate. Its touch mode is switched off while
     * the launch layer is shown and set back to margin mode once data is available.
     */
    private SlidingMenu sm;

    private LinearLayout ly_leermas_dentro, ly_facebook_dentro, ly_twitter_dentro;
    private LinearLayout ly_launch, ly_actualidad_dentro, ly_quecomer_dentro, ly_dondedormir_dentro, ly_quehacer_dentro, ly_quevisitar_dentro, ly_dondecomprar_dentro, ly_servicios_dentro;
    /**
     * Layer that plays the loading animation. anim_image plays once, then anim_image2 repeats
     * itself until the animation is cleared.
     */
    private LinearLayout ly_animacion_capa;

    private RelativeLayout rl_menu, rl_comer, rl_dormir, rl_hacer, rl_visitar, rl_comprar;
    private ImageView img_plus_dormir, img_plus_visitar, img_plus_comprar, img_plus_servicios;

    private ScrollView scrollview;

    private TextView txt_launch_mensaje;

    private Animation anim_image;
    private Animation anim_image2;

    /**
     * Private preference file "MisPreferencias". It holds the primera_vez and primera_vez_v2 flags
     * and the time of the last successful load, ultima_carga.
     */
    private SharedPreferences prefs;

    /**
     * Set once in onCreate from the screen size class and read later by actualizar on the
     * background thread to choose between the big and normal image fields.
     */
    private boolean es_tablet = false;

    /**
     * Download task; a fresh instance is created for each run, because an AsyncTask can only be
     * executed once.
     */
    private TareaActualizacion tareaAct;

    /* Circulos */
    private LinearLayout ly_circulos_galeria;
    /**
     * Gallery pager. Its page index is reduced modulo 4 to select which of the four dots is lit.
     */
    private InfiniteViewPager viewPager;

    /**
     * Handler bound to the main thread. Timer ticks run on the Timer's own thread and post through
     * it, because the pager must only be touched from the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Task currently scheduled on the Timer t. pararTemporizador cancels it, and
     * iniciarTemporizador replaces it with a new one.
     */
    private TimerTask mTimerTask;
    /**
     * One Timer for the life of the activity; only its tasks are cancelled and replaced, and
     * onDestroy cancels the Timer itself.
     */
    private Timer t = new Timer();
    /**
     * Number of position dots. It stays 0 until the end of onCreate sets it to 4, so until then
     * the page-change loop touches no dot.
     */
    private int num_circulos;
    /**
     * Countdown of one-second ticks before the next automatic page turn. It is reset to
     * tiempo_maximo on each turn, on resume and when a finger lifts off the pager.
     */
    private int tiempo_decrement = 0;
    /**
     * Ticks between automatic page turns. It starts at 3 and becomes 6 permanently after the first
     * touch on the pager, so the gallery then slows down to one turn about every six seconds.
     */
    private int tiempo_maximo = 3;

    /**
     * Passes the app-name string resource id to the base class, which receives it before onCreate
     * runs.
     */
    public PrincipalActivity() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first so that getSlidingMenu below has a menu to return.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_principal);


        /***** COGER FOTOS GRANDES O NO *****/

        String tipo_foto = "_normal";

        // Picks the drawable name suffix from the screen size class. Large and xlarge screens look
        // for "_grande" images, and every other size looks for "_normal".
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            tipo_foto = "_grande";
        }

        // The same size test decides es_tablet. Small and normal screens count as phones.
        if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            es_tablet = true;
        }
        else {
            es_tablet = false;
        }

        img_plus_dormir = (ImageView) findViewById(R.id.img_plus_dormir);
        // getIdentifier looks the drawable up by name at run time. For example, on an xlarge
        // screen it searches for "foto_dondedormir_grande", and it returns 0 when no drawable has
        // that name.
        int id_draw_dormir = getResources().getIdentifier("foto_dondedormir" + tipo_foto, "drawable", this.getPackageName());
        // A missing drawable hides the image instead of leaving an empty view. The three blocks
        // below follow the same rule for their own images.
        if (id_draw_dormir == 0) {
            img_plus_dormir.setVisibility(View.GONE);
        }
        else {
            img_plus_dormir.setImageResource(id_draw_dormir);
        }

        img_plus_visitar = (ImageView) findViewById(R.id.img_plus_visitar);
        int id_draw_visitar = getResources().getIdentifier("foto_quevisitar" + tipo_foto, "drawable", this.getPackageName());
        if (id_draw_visitar == 0) {
            img_plus_visitar.setVisibility(View.GONE);
        }
        else {
            img_plus_visitar.setImageResource(id_draw_visitar);
        }

        img_plus_comprar = (ImageView) findViewById(R.id.img_plus_comprar);
        int id_draw_comprar = getResources().getIdentifier("foto_dondecomprar" + tipo_foto, "drawable", this.getPackageName());
        if (id_draw_comprar == 0) {
            img_plus_comprar.setVisibility(View.GONE);
        }
        else {
            img_plus_comprar.setImageResource(id_draw_comprar);
        }

        img_plus_servicios = (ImageView) findViewById(R.id.img_plus_servicios);
        int id_draw_servicios = getResources().getIdentifier("foto_servicios" + tipo_foto, "drawable", this.getPackageName());
        if (id_draw_servicios == 0) {
            img_plus_servicios.setVisibility(View.GONE);
        }
        else {
            img_plus_servicios.setImageResource(id_draw_servicios);
        }


        ly_animacion_capa = (LinearLayout) findViewById(R.id.ly_animacion_capa);
        // Both animations are loaded before either listener is set. The first one is started right
        // away, and its listener is attached just after the start call.
        anim_image = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image);
        anim_image2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image2);
        ly_animacion_capa.startAnimation(anim_image);

        // When the first animation ends, it hands over to the second one.
        anim_image.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ly_animacion_capa.startAnimation(anim_image2);
            }
        });
        // The second animation restarts itself on every end, so it loops until clearAnimation is
        // called on the layer, which happens when there is no network on a first run.
        anim_image2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ly_animacion_capa.startAnimation(anim_image2);
            }
        });


        // SlidingMenu
        sm = getSlidingMenu();
        // The menu slides in from the left. Whether it can be swiped open is decided below
        // according to the first-run state.
        sm.setMode(SlidingMenu.LEFT);
        prefs = this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        ly_launch = (LinearLayout) findViewById(R.id.ly_launch);
        txt_launch_mensaje = (TextView) findViewById(R.id.txt_launch_mensaje);
        // Launch background colour built from string resources that must hold decimal integers;
        // Integer.parseInt throws if any of them does not. This layer is fully opaque (alpha 255).
        ly_launch.setBackgroundColor(Color.argb(255, Integer.parseInt(getString(R.string.color_red)), Integer.parseInt(getString(R.string.color_green)), Integer.parseInt(getString(R.string.color_blue))));
        // The animation layer uses the same RGB values but takes its alpha from the color_alpha
        // string.
        ly_animacion_capa.setBackgroundColor(Color.argb(Integer.parseInt(getString(R.string.color_alpha)), Integer.parseInt(getString(R.string.color_red)), Integer.parseInt(getString(R.string.color_green)), Integer.parseInt(getString(R.string.color_blue))));
        // Read before the v2 block below, so a reset made by that block does not affect this
        // launch. It only takes effect on the next onCreate, or when onPostExecute reads the flag
        // again.
        Boolean primera_vez = prefs.getBoolean("primera_vez", true);

        /**** ESTE BLOQUE MARCA UNA SOLA VEZ QUE HAY QUE VOLVER A DESCARGAR LOS DATOS ****/

        Boolean primera_vez_v2 = prefs.getBoolean("primera_vez_v2", true);
        // Runs once per install: this is only the case when the first load has already succeeded
        // and the v2 flag is still unset. Example: primera_vez=false and primera_vez_v2 missing
        // (treated as true) leads to primera_vez=true and primera_vez_v2=false. If a background
        // refresh in this same session then succeeds, onPostExecute sets primera_vez back to
        // false. Otherwise, the next launch shows the launch layer and downloads everything again.
        if (!primera_vez && primera_vez_v2) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("primera_vez", true);
            editor.putBoolean("primera_vez_v2", false);
            editor.commit();
        }

        // On a first run the guide has no stored data, so the launch layer covers the screen until
        // a download succeeds.
        if (primera_vez) {

            // Swiping the menu open is disabled while the launch layer is showing, and
            // onPostExecute turns it back on after a successful load.
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            ly_launch.setVisibility(View.VISIBLE);
            // The failure message stays hidden while the download is attempted. onPostExecute
            // shows it if that attempt fails.
            txt_launch_mensaje.setVisibility(View.INVISIBLE);
            // On a first run, the download is started only when a Wi-Fi or mobile connection
            // reports itself connected.
            if (hay_internet(this)) {
                tareaAct = new TareaActualizacion();
                tareaAct.execute();
            }
            else {
                // Without a connection the message is shown at once and the looping animation is
                // stopped. No download is scheduled from here.
                txt_launch_mensaje.setVisibility(View.VISIBLE);
                ly_animacion_capa.clearAnimation();
            }
        }
        else {


            // Data already exists, so the menu can be swiped open from the screen margin and the
            // launch layer is removed.
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            ly_launch.setVisibility(View.GONE);

            /** Si han pasado mas de 3 min desde la ultima carga, intentarlo de nuevo, si hay internet claro **/

            /** RECOGER FECHA ANTIGUA **/
            String ultima_carga = prefs.getString("ultima_carga", "");
            Calendar cal_ult = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            try {
                // ultima_carga is written by onPostExecute in this same pattern. When it is
                // missing, its default is the empty string, which fails to parse. cal_ult then
                // keeps the moment it was created, so the three-minute test below is false and no
                // refresh starts on this pass.
                cal_ult.setTime(sdf.parse(ultima_carga));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            /** RESTARLE 3 min **/
            Calendar cal_actual = Calendar.getInstance();
            // Example: the last load was at 12:00:00 and it is now 12:04:00. cal_actual becomes
            // 12:01:00, which is after 12:00:00, so a refresh runs. At 12:02:00 the value would be
            // 11:59:00 and no refresh would run.
            cal_actual.add(Calendar.MINUTE, -3);

            // A refresh needs both a stale load and a live connection; otherwise the stored data
            // is used as it is.
            if ((cal_actual.after(cal_ult)) && hay_internet(this)) {
                tareaAct = new TareaActualizacion();
                tareaAct.execute();
            }
        }

        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        // The menu button toggles the sliding menu open or closed.
        rl_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });

        rl_comer = (RelativeLayout) findViewById(R.id.rl_comer);
        // The tiles on the main layout open the listing with desdeMenu=true. The codes 1 to 5 used
        // by the tiles below map to comer, dormir, hacer, visitar and comprar in irA.
        rl_comer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(1, true);
            }
        });

        rl_dormir = (RelativeLayout) findViewById(R.id.rl_dormir);
        rl_dormir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(2, true);
            }
        });

        rl_hacer = (RelativeLayout) findViewById(R.id.rl_hacer);
        rl_hacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(3, true);
            }
        });

        rl_visitar = (RelativeLayout) findViewById(R.id.rl_visitar);
        rl_visitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(4, true);
            }
        });

        rl_comprar = (RelativeLayout) findViewById(R.id.rl_comprar);
        rl_comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(5, true);
            }
        });

        // MENU



        ly_leermas_dentro = (LinearLayout) findViewById(R.id.ly_leermas_dentro);
        // "Read more" opens the level-3 screen directly, with placeholder id and codigo values of
        // "0" and the capa "leermas".
        ly_leermas_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Nivel3Activity.class);
                intent.putExtra("id", "0");
                intent.putExtra("codigo", "0");
                intent.putExtra("capa", "leermas");
                startActivity(intent);
                overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);

            }
        });

        ly_facebook_dentro = (LinearLayout) findViewById(R.id.ly_facebook_dentro);
        ly_facebook_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    String url = "fb://page/" + getString(R.string.url_facebook_id);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
                } catch (Exception e) {
                    String url = "http://www.facebook.com/" + getString(R.string.url_facebook);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
                }
            }
        });

        ly_twitter_dentro = (LinearLayout) findViewById(R.id.ly_twitter_dentro);
        ly_twitter_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Twitter always opens as a web URL; there is no app-scheme attempt as there is
                // for Facebook.
                String url = "https://www.twitter.com/" + getString(R.string.url_twitter);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
            }
        });

        ly_actualidad_dentro = (LinearLayout) findViewById(R.id.ly_actualidad_dentro);
        // The menu entries pass desdeMenu=false to irA. News uses code 7 and services code 6, and
        // neither of these has a tile.
        ly_actualidad_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(7, false);
            }
        });

        ly_quecomer_dentro = (LinearLayout) findViewById(R.id.ly_quecomer_dentro);
        ly_quecomer_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(1, false);
            }
        });

        ly_dondedormir_dentro = (LinearLayout) findViewById(R.id.ly_dondedormir_dentro);
        ly_dondedormir_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(2, false);
            }
        });

        ly_quehacer_dentro = (LinearLayout) findViewById(R.id.ly_quehacer_dentro);
        ly_quehacer_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(3, false);
            }
        });

        ly_quevisitar_dentro = (LinearLayout) findViewById(R.id.ly_quevisitar_dentro);
        ly_quevisitar_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(4, false);
            }
        });

        ly_dondecomprar_dentro = (LinearLayout) findViewById(R.id.ly_dondecomprar_dentro);
        ly_dondecomprar_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(5, false);
            }
        });

        ly_servicios_dentro = (LinearLayout) findViewById(R.id.ly_servicios_dentro);
        ly_servicios_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                irA(6, false);
            }
        });

        /** CIRCULOS GALERIA **/

        ly_circulos_galeria = (LinearLayout) findViewById(R.id.ly_circulos_galeria);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        // While a finger is on the page, automatic page turns stop. They resume on lift. The
        // listener returns false so that the ScrollView still scrolls normally.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pararTemporizador();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    iniciarTemporizador();
                }

                return false;
            }
        });

        viewPager = (InfiniteViewPager) findViewById(R.id.pager);

        // The image adapter is wrapped in InfinitePagerAdapter, and that result is wrapped again
        // before being set on the pager.
        PagerAdapter adapter = new InfinitePagerAdapter(new ImageAdapter(this));
        PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);

        viewPager.setAdapter(wrappedAdapter);
        // A touch on the gallery itself first raises the interval to six ticks, then pauses the
        // timer on press and restarts it on release.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                tiempo_maximo = 6;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pararTemporizador();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The countdown is reset on release, so the next automatic turn comes a full
                    // interval after the user's own swipe.
                    tiempo_decrement = tiempo_maximo;
                    iniciarTemporizador();
                }

                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Maps the pager position onto the four dots. For example, position 9 gives 9 % 4
                // = 1, so the second dot turns white and the others turn black. The modulus is
                // fixed at 4 rather than taken from num_circulos.
                i = i % 4;

                // Each dot view is the first child of the inflated circulo layout at index j in
                // ly_circulos_galeria.
                for (int j = 0 ; j < num_circulos ; j++) {
                    if (i == j) {
                        LinearLayout ly = (LinearLayout) ly_circulos_galeria.getChildAt(j);
                        View img = ly.getChildAt(0);
                        img.setBackgroundResource(R.drawable.circulo_blanco);
                    }
                    else {
                        LinearLayout ly = (LinearLayout) ly_circulos_galeria.getChildAt(j);
                        View img = ly.getChildAt(0);
                        img.setBackgroundResource(R.drawable.circulo_negro);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // While the user drags the pager, the vertical ScrollView is told not to intercept
                // touch events, so a horizontal swipe is not taken over as a scroll. Any other
                // state hands control back.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                else {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                }

            }

        });

        // Builds the dots after the listeners are set. Only the first dot starts white, matching
        // the initial page; the others keep the background from the layout resource.
        num_circulos = 4;
        for (int i = 0 ; i < num_circulos ; i++) {
            // The dot is inflated with no parent, and addView then attaches it to the row.
            View child = getLayoutInflater().inflate(R.layout.circulo, null);
            if (i == 0) {
                LinearLayout ly = (LinearLayout) child;
                View img = ly.getChildAt(0);
                img.setBackgroundResource(R.drawable.circulo_blanco);
            }
            ly_circulos_galeria.addView(child);
        }

    }

    /**
     * Every resume starts a full countdown and a new timer task. The matching onPause cancels the
     * task, so each resume follows a stop.
     */
    public void onResume() {

        super.onResume();

        tiempo_decrement = tiempo_maximo;

        iniciarTemporizador();
    }

    /**
     * Stops automatic page turns while the screen is not in front.
     */
    public void onPause() {

        super.onPause();

        pararTemporizador();
    }

    /**
     * Cancels the Timer itself, which ends its thread. Any later schedule call on t would throw
     * IllegalStateException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        t.cancel();
    }

    /**
     * Opens the level-2 listing for one category. Codes 1 to 7 become the "capa" extra: comer,
     * dormir, hacer, visitar, comprar, servicios and actualidad. Any other code sends no capa
     * extra at all. desdeMenu tells the next screen which control opened it.
     */
    private void irA(int i, boolean desdeMenu) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), Nivel2Activity.class);
        intent.putExtra("desdeMenu", desdeMenu);
        if (i == 1) {
            intent.putExtra("capa", "comer");
        }
        else if (i == 2) {
            intent.putExtra("capa", "dormir");
        }
        else if (i == 3) {
            intent.putExtra("capa", "hacer");
        }
        else if (i == 4) {
            intent.putExtra("capa", "visitar");
        }
        else if (i == 5) {
            intent.putExtra("capa", "comprar");
        }
        else if (i == 6) {
            intent.putExtra("capa", "servicios");
        }
        else if (i == 7) {
            intent.putExtra("capa", "actualidad");
        }
        // Starts with the same forward transition as the other navigation handlers in this class.
        startActivity(intent);
        overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
    }


    /**
     * Reports whether any network whose type name is "wifi" or "mobile" (compared without case) is
     * currently connected. Other network types do not count, so a device on another kind of link
     * gets false.
     */
    public static boolean hay_internet(Activity activity){

        boolean hasConnectedWifi = false;
        boolean hasConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworkInfo returns an entry for each network type the device knows, and the loop
        // checks all of them.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("wifi"))
                if (ni.isConnected())
                    hasConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("mobile"))
                if (ni.isConnected())
                    hasConnectedMobile = true;
        }

        if (hasConnectedWifi || hasConnectedMobile) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Downloads the whole guide and replaces the local tables. It returns 1 only when the database
     * transaction commits, and 0 for any network, HTTP, JSON or database failure. It is called
     * from doInBackground, so it blocks on the network and must not run on the main thread.
     */
    private int actualizar() {
        int codigo_result = 0;
        // Ten seconds is used both to open the connection and as the maximum wait between data
        // packets.
        int TIMEOUT_MILLISEC = 10000;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            // The endpoint is the concatenation of three string resources: domain, town and access
            // path.
            String url = getString(R.string.url_dominio) + getString(R.string.url_ciudad) + getString(R.string.url_acceso);
            HttpPost httppost = new HttpPost(url);
            // BasicResponseHandler returns the body as a string. For a status of 300 or more it
            // throws HttpResponseException, a ClientProtocolException, which ends the method with
            // 0.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String responseBody;
            responseBody = httpclient.execute(httppost, responseHandler);

            // The response is an object whose category fields each hold a JSON array encoded as a
            // string. That is why each one is read with getString and then parsed again as a
            // JSONArray.
            JSONObject json = new JSONObject(responseBody);

            // ACTUALIDAD
            String actualidad = json.getString("silactualidad");
            // A missing category key, or a value that is not an array, throws here outside the
            // per-item try. The finally block then returns 0 before anything is written to the
            // database.
            JSONArray actualidad_json = new JSONArray(actualidad);
            List<Actualidad> lista_actualidad = new ArrayList<Actualidad>();
            for (int i = 0 ; i < actualidad_json.length() ; i++) {
                // Each item is parsed in its own try. A malformed item is logged with its position
                // and left out, and the remaining items still load. The same pattern repeats in
                // every category below.
                try {
                    JSONObject item = actualidad_json.getJSONObject(i);

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    // Galeria is a string holding an object with an Imagenes array of path
                    // strings. An empty string means no gallery, while a missing key throws and
                    // drops the item.
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            // The index j is zero-based here; the database row stores it as j+1 in
                            // gal_ord.
                            lista_galeria.add(new Item_Galeria(j, "actualidad", item.getString("_ID"), ruta_img));
                        }
                    }

                    List<Item_Video> lista_videos = new ArrayList<Item_Video>();
                    // Video is a string holding an array of objects that each carry Idyoutube and
                    // Idvimeo fields.
                    String videos = item.getString("Video");
                    if (!videos.equals("")) {
                        JSONArray videos_array = new JSONArray(videos);
                        for (int j = 0 ; j < videos_array.length() ; j++) {

                            JSONObject video = videos_array.getJSONObject(j);

                            String tipo = "", ruta = "";

                            // A YouTube id takes priority, and the Vimeo id is used only when the
                            // YouTube one is empty.
                            if (!video.getString("Idyoutube").equals("")) {
                                tipo = "youtube";
                                ruta = video.getString("Idyoutube");
                            }
                            else if (!video.getString("Idvimeo").equals("")) {
                                tipo = "vimeo";
                                ruta = video.getString("Idvimeo");
                            }

                            // Entries with neither id are skipped, so the video list can be
                            // shorter than the source array.
                            if (!tipo.equals("") && !ruta.equals("")) {
                                lista_videos.add(new Item_Video("actualidad", tipo, ruta));
                            }

                        }
                    }



                    // Converts the API timestamp into a day/month/year string. Only the named
                    // zones " CET" and " CEST" are stripped. Any other zone name stays in place,
                    // where the pattern expects the year, so parsing throws and the item is
                    // dropped.
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat df_cet = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
                    String fecha_api = item.getString("Fecha");
                    fecha_api = fecha_api.replace(" CET", "");
                    fecha_api = fecha_api.replace(" CEST", "");
                    // The US locale is needed because the day and month names in the API text are
                    // in English.
                    Date date = df_cet.parse(fecha_api);
                    String fecha_final = df.format(date);

                    // The news item stores the date already reformatted. There is no tablet/phone
                    // image choice here; it always uses the Imagen field.
                    Actualidad actua_class = new Actualidad(item.getString("_ID"), item.getString("Titulo"), fecha_final, item.getString("Imagen"), item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Tipo_noticia"), lista_galeria, lista_videos);

                    lista_actualidad.add(actua_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilActualidad", "Silactualidad fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // COMER
            String comer = json.getString("silcomer");
            JSONArray comer_json = new JSONArray(comer);
            List<Comer> lista_comer = new ArrayList<Comer>();
            for (int i = 0 ; i < comer_json.length() ; i++) {
                try {
                    JSONObject item = comer_json.getJSONObject(i);

                    String telefono = "", email = "", url_web = "", calle = "";
                    // Contacto is a string holding an object with Telefonos, Email, url and Calle.
                    // When it is empty, all four values stay as empty strings.
                    String contacto = item.getString("Contacto");
                    if (!contacto.equals("")) {
                        JSONObject item_contacto = new JSONObject(contacto);
                        telefono = item_contacto.getString("Telefonos");
                        email = item_contacto.getString("Email");
                        url_web = item_contacto.getString("url");
                        calle = item_contacto.getString("Calle");
                    }

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            lista_galeria.add(new Item_Galeria(j, "comer", item.getString("_ID"), ruta_img));
                        }
                    }

                    String imagen_final;
                    // Tablets prefer Imagen_big and fall back to Imagen; phones do the opposite.
                    // es_tablet is set in onCreate before the task starts.
                    if (es_tablet) {
                        if (item.getString("Imagen_big").equals("")) {
                            imagen_final = item.getString("Imagen");
                        } else {
                            imagen_final = item.getString("Imagen_big");
                        }
                    }
                    else {
                        if (item.getString("Imagen").equals("")) {
                            imagen_final = item.getString("Imagen_big");
                        } else {
                            imagen_final = item.getString("Imagen");
                        }
                    }

                    // Coordinates arrive as strings and are parsed with Double.parseDouble. An
                    // empty or non-numeric value throws and drops the whole item.
                    Comer comer_class = new Comer(item.getString("_ID"), item.getString("Titulo"), imagen_final, item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Tipo_comer"), item.getString("Tipo_comida"), item.getString("Capacidad"), item.getString("Precio_medio"), telefono, email, url_web, calle, lista_galeria, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")));

                    lista_comer.add(comer_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Silcomer", "Silcomer fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // DORMIR
            String dormir = json.getString("sildormir");
            // Lodging items follow the same contact, gallery and coordinate rules as the food
            // block, with their own type, room count and price fields.
            JSONArray dormir_json = new JSONArray(dormir);
            List<Dormir> lista_dormir = new ArrayList<Dormir>();
            for (int i = 0 ; i < dormir_json.length() ; i++) {
                try {
                    JSONObject item = dormir_json.getJSONObject(i);

                    String telefono = "", email = "", url_web = "", calle = "";
                    String contacto = item.getString("Contacto");
                    if (!contacto.equals("")) {
                        JSONObject item_contacto = new JSONObject(contacto);
                        telefono = item_contacto.getString("Telefonos");
                        email = item_contacto.getString("Email");
                        url_web = item_contacto.getString("url");
                        calle = item_contacto.getString("Calle");
                    }

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            lista_galeria.add(new Item_Galeria(j, "dormir", item.getString("_ID"), ruta_img));
                        }
                    }

                    // Same image preference as the food block: the big image first on tablets, the
                    // normal one first on phones.
                    String imagen_final;
                    if (es_tablet) {
                        if (item.getString("Imagen_big").equals("")) {
                            imagen_final = item.getString("Imagen");
                        } else {
                            imagen_final = item.getString("Imagen_big");
                        }
                    }
                    else {
                        if (item.getString("Imagen").equals("")) {
                            imagen_final = item.getString("Imagen_big");
                        } else {
                            imagen_final = item.getString("Imagen");
                        }
                    }

                    // Any missing key among the ones read here throws inside the item's try and
                    // only this entry is lost.
                    Dormir dormir_class = new Dormir(item.getString("_ID"), item.getString("Titulo"), imagen_final, item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Tipo_dormir"), item.getString("Numero_habitaciones"), item.getString("Precio_medio"), telefono, email, url_web, calle, lista_galeria, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")));

                    lista_dormir.add(dormir_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilDormir", "Sildormir fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // HACER
            String hacer = json.getString("silhacer");
            JSONArray hacer_json = new JSONArray(hacer);
            List<Hacer> lista_hacer = new ArrayList<Hacer>();
            for (int i = 0 ; i < hacer_json.length() ; i++) {
                try {
                    JSONObject item = hacer_json.getJSONObject(i);

                    String telefono = "", email = "", url_web = "", calle = "";
                    String contacto = item.getString("Contacto");
                    if (!contacto.equals("")) {
                        JSONObject item_contacto = new JSONObject(contacto);
                        telefono = item_contacto.getString("Telefonos");
                        email = item_contacto.getString("Email");
                        url_web = item_contacto.getString("url");
                        calle = item_contacto.getString("Calle");
                    }

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            lista_galeria.add(new Item_Galeria(j, "hacer", item.getString("_ID"), ruta_img));
                        }
                    }

                    String imagen_final;
                    if (es_tablet) {
                        if (item.getString("Imagen_big").equals("")) {
                            imagen_final = item.getString("Imagen");
                        } else {
                            imagen_final = item.getString("Imagen_big");
                        }
                    }
                    else {
                        if (item.getString("Imagen").equals("")) {
                            imagen_final = item.getString("Imagen_big");
                        } else {
                            imagen_final = item.getString("Imagen");
                        }
                    }

                    // Note the constructor argument order: gallery and coordinates come before the
                    // contact fields here, unlike Comer and Dormir.
                    Hacer hacer_class = new Hacer(item.getString("_ID"), item.getString("Titulo"), imagen_final, item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Tipo_hacer"), lista_galeria, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")), telefono, email, url_web, calle);

                    lista_hacer.add(hacer_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilHacer", "Silhacer fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // VISITAR
            String visitar = json.getString("silvisitar");
            JSONArray visitar_json = new JSONArray(visitar);
            List<Visitar> lista_visitar = new ArrayList<Visitar>();
            for (int i = 0 ; i < visitar_json.length() ; i++) {
                try {
                    JSONObject item = visitar_json.getJSONObject(i);

                    String telefono = "", email = "", url_web = "", calle = "";
                    String contacto = item.getString("Contacto");
                    if (!contacto.equals("")) {
                        JSONObject item_contacto = new JSONObject(contacto);
                        telefono = item_contacto.getString("Telefonos");
                        email = item_contacto.getString("Email");
                        url_web = item_contacto.getString("url");
                        calle = item_contacto.getString("Calle");
                    }

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            lista_galeria.add(new Item_Galeria(j, "visitar", item.getString("_ID"), ruta_img));
                        }
                    }

                    String imagen_final;
                    if (es_tablet) {
                        if (item.getString("Imagen_big").equals("")) {
                            imagen_final = item.getString("Imagen");
                        } else {
                            imagen_final = item.getString("Imagen_big");
                        }
                    }
                    else {
                        if (item.getString("Imagen").equals("")) {
                            imagen_final = item.getString("Imagen_big");
                        } else {
                            imagen_final = item.getString("Imagen");
                        }
                    }

                    // Visiting items add an opening-hours field and follow the shared contact,
                    // gallery and image rules.
                    Visitar visitar_class = new Visitar(item.getString("_ID"), item.getString("Titulo"), imagen_final, item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Horario"), telefono, email, url_web, calle, lista_galeria, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")));

                    lista_visitar.add(visitar_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilVisitar", "Silvisitar fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // COMPRAR
            String comprar = json.getString("silcomprar");
            JSONArray comprar_json = new JSONArray(comprar);
            List<Comprar> lista_comprar = new ArrayList<Comprar>();
            for (int i = 0 ; i < comprar_json.length() ; i++) {
                try {
                    JSONObject item = comprar_json.getJSONObject(i);

                    String telefono = "", email = "", url_web = "", calle = "";
                    String contacto = item.getString("Contacto");
                    if (!contacto.equals("")) {
                        JSONObject item_contacto = new JSONObject(contacto);
                        telefono = item_contacto.getString("Telefonos");
                        email = item_contacto.getString("Email");
                        url_web = item_contacto.getString("url");
                        calle = item_contacto.getString("Calle");
                    }

                    List<Item_Galeria> lista_galeria = new ArrayList<Item_Galeria>();
                    String galeria = item.getString("Galeria");
                    if (!galeria.equals("")) {
                        JSONObject item_galeria = new JSONObject(galeria);
                        String imagenes = item_galeria.getString("Imagenes");
                        JSONArray imagenes_array = new JSONArray(imagenes);
                        for (int j = 0 ; j < imagenes_array.length() ; j++) {
                            String ruta_img = imagenes_array.getString(j);
                            lista_galeria.add(new Item_Galeria(j, "comprar", item.getString("_ID"), ruta_img));
                        }
                    }

                    String imagen_final;
                    if (es_tablet) {
                        if (item.getString("Imagen_big").equals("")) {
                            imagen_final = item.getString("Imagen");
                        } else {
                            imagen_final = item.getString("Imagen_big");
                        }
                    }
                    else {
                        if (item.getString("Imagen").equals("")) {
                            imagen_final = item.getString("Imagen_big");
                        } else {
                            imagen_final = item.getString("Imagen");
                        }
                    }

                    // Shopping items carry a featured product and opening hours in addition to the
                    // shared fields.
                    Comprar comprar_class = new Comprar(item.getString("_ID"), item.getString("Titulo"), imagen_final, item.getString("Texto_corto_app"), item.getString("Texto_largo_web"), item.getString("Producto_destacado"), item.getString("Horario"), telefono, email, url_web, calle, lista_galeria, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")));

                    lista_comprar.add(comprar_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilComprar", "Silcomprar fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            // SILSERVICIO
            String servicios = json.getString("silservicio");
            JSONArray servicios_json = new JSONArray(servicios);
            List<Servicio> lista_servicios = new ArrayList<Servicio>();
            for (int i = 0 ; i < servicios_json.length() ; i++) {
                try {
                    JSONObject item = servicios_json.getJSONObject(i);

                    // Services store their contact fields directly on the item rather than inside
                    // a Contacto string, and they have no gallery or image.
                    String telefono = item.getString("Telefonos");
                    String email = item.getString("Email");
                    String url_web = item.getString("url");
                    String calle = item.getString("Calle");

                    // Otros_datos has no empty-string check. It must hold a JSON array of objects
                    // with Etiqueta and Valor, and an empty string makes the JSONArray constructor
                    // throw, dropping the service.
                    JSONArray otros_datos_json = new JSONArray(item.getString("Otros_datos"));
                    List<Etiqueta> lista_etiquetas = new ArrayList<Etiqueta>();
                    for (int j = 0 ; j < otros_datos_json.length() ; j++) {
                        JSONObject item_dato = otros_datos_json.getJSONObject(j);
                        lista_etiquetas.add(new Etiqueta(item_dato.getString("Etiqueta"), item_dato.getString("Valor")));
                    }

                    // The tag list travels with the service and is written to the etiquetas table
                    // keyed by the service's row number.
                    Servicio servicio_class = new Servicio(item.getString("_ID"), item.getString("Titulo"), item.getString("Descripcion"), item.getString("Categoria"), telefono, email, url_web, calle, lista_etiquetas, Double.parseDouble(item.getString("Gmap_lat")), Double.parseDouble(item.getString("Gmap_lon")));

                    lista_servicios.add(servicio_class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SilServicio", "Silservicio fallo en el item con pos: " + i + ", error: " + e.toString());
                }
            }

            /** GUARDAR EN BASE DE DATOS BLOQUE UNICO **/

            ParaisosSQLiteHelper paraisoSqliteHelper = new ParaisosSQLiteHelper(this);
            // Writing starts only after all seven categories have been parsed, so a network or
            // top-level parse failure leaves the stored data untouched.
            SQLiteDatabase db = paraisoSqliteHelper.getWritableDatabase();

            if (db != null) {
                /* Transaccion asegura que todo queda guardado, sino no se hace cambio ninguno */
                db.beginTransaction();
                // Becomes false if anything inside the transaction throws. The method then still
                // returns 0 even though the database was opened.
                boolean confirm_guardar = true;

                try {

                    // The child tables are emptied before any category, because their rows point
                    // at category row numbers that are reassigned from 1 on every load.
                    db.delete("videos", null, null);
                    db.delete("etiquetas", null, null);
                    db.delete("galeria", null, null);

                    db.delete("actualidad", null, null);

                    /********************* INSERTAR ACTUALIDAD ****************************/
                    int cont = 1;
                    // cont is the local row number, starting at 1 and restarting for each
                    // category. It is stored as the item's ide and reused as idc in its gallery,
                    // video and tag rows. The server id goes separately into the cod column.
                    for (Actualidad item : lista_actualidad) {
                        ContentValues valuesActualidad = new ContentValues();

                        valuesActualidad.put("act_ide", cont);
                        valuesActualidad.put("act_cod", item.getId());
                        valuesActualidad.put("act_tit", item.getTitulo());
                        valuesActualidad.put("act_img", item.getImagen());
                        valuesActualidad.put("act_cor", item.getTxt_corto());
                        valuesActualidad.put("act_lar", item.getTxt_largo());
                        valuesActualidad.put("act_fch", item.getFecha());
                        valuesActualidad.put("act_tno", item.getTipo_noticia());

                        db.insert("actualidad", null, valuesActualidad);

                        // Example: for the third news item with two images, cont is 3, so two
                        // galeria rows are written with idc 3 and gal_ord 1 and 2, each tagged
                        // with the capa "actualidad".
                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            // Gallery rows are linked by the pair of capa and local row number,
                            // not by the server id, so the two must be read together.
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        // Video rows use the same capa plus row-number link. Only news items carry
                        // videos.
                        for (int i = 0 ; i < item.getVideos().size() ; i++) {
                            Item_Video item_video = item.getVideos().get(i);
                            ContentValues valuesVideos = new ContentValues();
                            valuesVideos.put("vid_cap", item_video.getCapa());
                            valuesVideos.put("vid_tip", item_video.getTipo());
                            valuesVideos.put("vid_idc", cont);
                            valuesVideos.put("vid_rut", item_video.getRuta());
                            db.insert("videos", null, valuesVideos);
                        }

                        cont++;
                    }

                    /************************** COMER ****************************/

                    db.delete("comer", null, null);

                    cont = 1;
                    // Each category is deleted just before its own inserts. Since all of it
                    // happens inside one transaction, a failure part-way restores every table.
                    for (Comer item : lista_comer) {
                        ContentValues valuesComer = new ContentValues();

                        valuesComer.put("com_ide", cont);
                        valuesComer.put("com_cod", item.getId());
                        valuesComer.put("com_tit", item.getTitulo());
                        valuesComer.put("com_img", item.getImagen());
                        valuesComer.put("com_cor", item.getTxt_corto());
                        valuesComer.put("com_lar", item.getTxt_largo());
                        valuesComer.put("com_tcr", item.getTipo_comer());
                        valuesComer.put("com_tca", item.getTipo_comida());
                        valuesComer.put("com_cap", item.getCapacidad());
                        valuesComer.put("com_pre", item.getPrecio());
                        valuesComer.put("com_tel", item.getTelefono());
                        valuesComer.put("com_ema", item.getEmail());
                        valuesComer.put("com_url", item.getUrl());
                        valuesComer.put("com_cal", item.getCalle());
                        valuesComer.put("com_lat", item.getLatitud());
                        valuesComer.put("com_lon", item.getLongitud());

                        db.insert("comer", null, valuesComer);

                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        cont++;
                    }

                    /************************** DORMIR ****************************/

                    db.delete("dormir", null, null);

                    cont = 1;
                    for (Dormir item : lista_dormir) {
                        ContentValues valuesDormir = new ContentValues();

                        valuesDormir.put("dor_ide", cont);
                        valuesDormir.put("dor_cod", item.getId());
                        valuesDormir.put("dor_tit", item.getTitulo());
                        valuesDormir.put("dor_img", item.getImagen());
                        valuesDormir.put("dor_cor", item.getTxt_corto());
                        valuesDormir.put("dor_lar", item.getTxt_largo());
                        valuesDormir.put("dor_tdo", item.getTipo_Dormir());
                        valuesDormir.put("dor_hab", item.getHabitaciones());
                        valuesDormir.put("dor_pre", item.getPrecio());
                        valuesDormir.put("dor_tel", item.getTelefono());
                        valuesDormir.put("dor_ema", item.getEmail());
                        valuesDormir.put("dor_url", item.getUrl());
                        valuesDormir.put("dor_cal", item.getCalle());
                        valuesDormir.put("dor_lat", item.getLatitud());
                        valuesDormir.put("dor_lon", item.getLongitud());

                        db.insert("dormir", null, valuesDormir);

                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        cont++;
                    }

                    /************************** HACER ****************************/

                    db.delete("hacer", null, null);

                    cont = 1;
                    for (Hacer item : lista_hacer) {
                        ContentValues valuesHacer = new ContentValues();

                        valuesHacer.put("hac_ide", cont);
                        valuesHacer.put("hac_cod", item.getId());
                        valuesHacer.put("hac_tit", item.getTitulo());
                        valuesHacer.put("hac_img", item.getImagen());
                        valuesHacer.put("hac_cor", item.getTxt_corto());
                        valuesHacer.put("hac_lar", item.getTxt_largo());
                        valuesHacer.put("hac_tha", item.getTipo_Hacer());
                        valuesHacer.put("hac_lat", item.getLatitud());
                        valuesHacer.put("hac_lon", item.getLongitud());
                        valuesHacer.put("hac_tel", item.getTelefono());
                        valuesHacer.put("hac_ema", item.getEmail());
                        valuesHacer.put("hac_url", item.getUrl());
                        valuesHacer.put("hac_cal", item.getCalle());

                        db.insert("hacer", null, valuesHacer);

                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        cont++;
                    }

                    /************************** VISITAR ****************************/

                    db.delete("visitar", null, null);

                    cont = 1;
                    for (Visitar item : lista_visitar) {
                        ContentValues valuesVisitar = new ContentValues();

                        valuesVisitar.put("vis_ide", cont);
                        valuesVisitar.put("vis_cod", item.getId());
                        valuesVisitar.put("vis_tit", item.getTitulo());
                        valuesVisitar.put("vis_img", item.getImagen());
                        valuesVisitar.put("vis_cor", item.getTxt_corto());
                        valuesVisitar.put("vis_lar", item.getTxt_largo());
                        valuesVisitar.put("vis_hor", item.getHorario());
                        valuesVisitar.put("vis_tel", item.getTelefono());
                        valuesVisitar.put("vis_ema", item.getEmail());
                        valuesVisitar.put("vis_url", item.getUrl());
                        valuesVisitar.put("vis_cal", item.getCalle());
                        valuesVisitar.put("vis_lat", item.getLatitud());
                        valuesVisitar.put("vis_lon", item.getLongitud());

                        db.insert("visitar", null, valuesVisitar);

                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        cont++;
                    }

                    /************************** COMPRAR ****************************/

                    db.delete("comprar", null, null);

                    cont = 1;
                    for (Comprar item : lista_comprar) {
                        ContentValues valuesComprar = new ContentValues();

                        valuesComprar.put("cop_ide", cont);
                        valuesComprar.put("cop_cod", item.getId());
                        valuesComprar.put("cop_tit", item.getTitulo());
                        valuesComprar.put("cop_img", item.getImagen());
                        valuesComprar.put("cop_cor", item.getTxt_corto());
                        valuesComprar.put("cop_lar", item.getTxt_largo());
                        valuesComprar.put("cop_pro", item.getProducto());
                        valuesComprar.put("cop_hor", item.getHorario());
                        valuesComprar.put("cop_tel", item.getTelefono());
                        valuesComprar.put("cop_ema", item.getEmail());
                        valuesComprar.put("cop_url", item.getUrl());
                        valuesComprar.put("cop_cal", item.getCalle());
                        valuesComprar.put("cop_lat", item.getLatitud());
                        valuesComprar.put("cop_lon", item.getLongitud());

                        db.insert("comprar", null, valuesComprar);

                        for (int i = 0 ; i < item.getGaleria().size() ; i++) {
                            Item_Galeria item_galeria = item.getGaleria().get(i);
                            ContentValues valuesGaleria = new ContentValues();
                            valuesGaleria.put("gal_cap", item_galeria.getCapa());
                            valuesGaleria.put("gal_idc", cont);
                            valuesGaleria.put("gal_ord", i+1);
                            valuesGaleria.put("gal_rut", item_galeria.getRuta());
                            db.insert("galeria", null, valuesGaleria);
                        }

                        cont++;
                    }

                    /************************** SERVICIOS ****************************/

                    db.delete("servicios", null, null);

                    cont = 1;
                    for (Servicio item : lista_servicios) {
                        ContentValues valuesServicio = new ContentValues();

                        valuesServicio.put("ser_ide", cont);
                        valuesServicio.put("ser_cod", item.getId());
                        valuesServicio.put("ser_tit", item.getTitulo());
                        valuesServicio.put("ser_des", item.getDescripcion());
                        valuesServicio.put("ser_cat", item.getCategoria());
                        valuesServicio.put("ser_tel", item.getTelefono());
                        valuesServicio.put("ser_ema", item.getEmail());
                        valuesServicio.put("ser_url", item.getUrl());
                        valuesServicio.put("ser_cal", item.getCalle());
                        valuesServicio.put("ser_lat", item.getLatitud());
                        valuesServicio.put("ser_lon", item.getLongitud());

                        db.insert("servicios", null, valuesServicio);

                        // Tags are always filed under the capa "servicios", with idc set to the
                        // service's row number.
                        for (int i = 0; i < item.getEtiquetas().size(); i++) {
                            Etiqueta item_etiqueta = item.getEtiquetas().get(i);
                            ContentValues valuesEtiquetas = new ContentValues();
                            valuesEtiquetas.put("eti_cap", "servicios");
                            valuesEtiquetas.put("eti_idc", cont);
                            valuesEtiquetas.put("eti_nom", item_etiqueta.getNombre());
                            valuesEtiquetas.put("eti_val", item_etiqueta.getValor());
                            db.insert("etiquetas", null, valuesEtiquetas);
                        }


                        cont++;
                    }

                    // Marks the transaction for commit. Without this call, endTransaction rolls
                    // back every delete and insert above.
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    // Any exception during the writes lands here. The transaction is rolled back
                    // in finally, and the previous data remains.
                    confirm_guardar = false;
                } finally {
                    // endTransaction either commits or rolls back. It must run before close, which
                    // is why both are in finally in this order.
                    db.endTransaction();
                    db.close();
                }

                // Reached only when the transaction has committed; db being null also leaves the
                // result at 0.
                if (confirm_guardar) {
                    codigo_result = 1;
                }
            }


        } catch (ClientProtocolException e1) {


        } catch (IOException e1) {


        } finally {
            // Returning from finally discards any exception still in flight, including JSON and
            // runtime errors that no catch handles. So this method never throws and reports every
            // failure as 0.
            return codigo_result;

        }
    }

    /**
     * The back key ends this screen only when the menu is closed, handing a RESULT_OK back to the
     * caller. The event is passed to the superclass in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!sm.isMenuShowing()) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs actualizar in the background and applies its result to the preferences and launch layer
     * on the main thread.
     */
    private class TareaActualizacion extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Written by doInBackground and read by onPostExecute. AsyncTask orders those two calls,
         * so the main thread sees the value.
         */
        private int resultado = 0;

        protected Boolean doInBackground(Void... params) {
            resultado = actualizar();
            // Always returns true; success or failure travels through resultado instead.
            return true;
        }

        protected void onPostExecute(Boolean result) {
            if (result) {

                // 1 means the database transaction committed. It is the only code actualizar
                // returns for success.
                if (resultado == 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The flag is read again here rather than captured in onCreate, so a reset
                    // made by the v2 block during this session is cleared by this success.
                    Boolean primera_vez = prefs.getBoolean("primera_vez", true);
                    if (primera_vez) {
                        editor.putBoolean("primera_vez", false);
                        ly_launch.setVisibility(View.GONE);
                        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // Records the success time in the pattern that onCreate parses for the
                    // three-minute check. A failed load leaves the previous time in place, so the
                    // next launch tries again.
                    editor.putString("ultima_carga", sdf.format(new Date()));
                    editor.commit();
                } else {
                    // On a failed first run the launch layer stays up and the failure message is
                    // shown. After the first run, a failed refresh is silent and the stored data
                    // stays in use.
                    Boolean primera_vez = prefs.getBoolean("primera_vez", true);
                    if (primera_vez) {
                        txt_launch_mensaje.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Runs if the task is cancelled instead of finishing: it shows a short message and closes
         * the activity.
         */
        @Override
        protected void onCancelled() {

            Toast.makeText(PrincipalActivity.this, getString(R.string.actualizacion_cancelada),
                    Toast.LENGTH_SHORT).show();

            finish();

        }
    }

    /**
     * Schedules a new tick task, first after 500 ms and then every second. It does not cancel an
     * earlier task, so callers pair it with pararTemporizador, as the touch listeners and onPause
     * do.
     */
    public void iniciarTemporizador() {

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick is posted to the main-thread handler because the countdown and pager
                // are used by UI code.
                handler.post(new Runnable() {
                    public void run() {
                        tiempo_decrement--;
                        // Example with tiempo_maximo 3 after onResume: the ticks at 0.5 s, 1.5 s
                        // and 2.5 s count 3 to 2 to 1 to 0. The page turns at 2.5 s, the count
                        // resets to 3, and from then on the page turns every three seconds.
                        if (tiempo_decrement <= 0) {
                            tiempo_decrement = tiempo_maximo;
                            // The page is advanced with an animated scroll. The pager's index
                            // keeps growing, and onPageSelected folds it back into the four dots.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }


                    }
                });
            }
        };

        t.schedule(mTimerTask, 500, 1000);

    }

    /**
     * Cancels only the current task; the Timer itself keeps running so that iniciarTemporizador
     * can schedule on it again.
     */
    public void pararTemporizador() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }
}
