/*
 * Lets the user pick a departure or arrival city, either from an indexed list or from a search
 * panel, then writes the choice into the activity's PlaneSelectCityActModel and finishes. onCreate
 * reads the intent extras, builds both lists and wires up each listener. resultTag comes from the
 * intent, and on every selection path it decides whether the model's depart or arrive city is set.
 * The search panel opens and closes through a pair of click listeners that swap each other's
 * listeners in and out as their animations end. The side index view scrolls the main list and
 * shows a letter overlay, which a Timer hides after touch-up.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneSelectCityActModel;
import com.quavitia.model.plane.bean.PlaneCity;
import com.quavitia.plane.adapter.PlaneSelectCityAdapter;
import com.quavitia.plane.adapter.PlaneSelectCityInputAdapter;
import com.quavitia.plane.view.PlaneCitiesTouchSelectView;
import com.quavitia.plane.view.PlaneOpenSearchButton;
import com.quavitia.scliang.travel.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlaneSelectCityActivity extends KxUMActivity {

    /**
     * Intent extra key holding an int from 1 to 6. Odd values set the depart city and even values
     * the arrive city; only 1 and 2 also log events and page timing.
     */
    public static final String RESULT_TAG = "result_tag";
    public static final String RESULT_CITY = "result_city";
    /**
     * Intent extra key for a city name that is passed to the main adapter's setCitySelect.
     */
    public static final String SELECT_CITY = "select_city";
    /**
     * Intent extra key for the text shown as the title view's title.
     */
    public static final String TITLE = "title";
    /**
     * Intent extra key. When true, the list gets a header row whose button selects a fixed city
     * string instead of a listed city.
     */
    public static final String PARAMS_SHOW_NONE = "PlaneSelectCityActModel.PARAMS_SHOW_NONE";
    /**
     * Intent extra key. When true, the main adapter is built through its three-argument
     * constructor with true as the last argument.
     */
    protected static final String BUXIAN = "isBUXIAN";
    /**
     * Defaults to 1 when the intent has no RESULT_TAG. With a value outside 1 to 6, every
     * selection path just finishes without touching the model.
     */
    private int resultTag = 1;
    private KxTitleView titleView;
    private InputMethodManager imm;
    private ListView citiesListView;
    private PlaneSelectCityAdapter selectCityAdapter;
    private View noneCityHeader;
    private PlaneCitiesTouchSelectView citiesTouchSelectView;

    private ListView searchListView;
    private PlaneSelectCityInputAdapter selectCityInputAdapter;
    private PlaneOpenSearchButton openSearch;
    private EditText searchInput;
    private Button deleteSearchInput;
    private Button searchOk;
    private RelativeLayout searchRoot;
    private FrameLayout searchLine;
    /**
     * Pixel height of the title view, read in onCreate. The search panel's slide handlers use it
     * as the panel height and, after closing, as its top margin.
     */
    private int height = 0;
    /**
     * Keeps the search list in step with the input. Empty text hides the clear button and shows
     * recent cities; any other text filters the list by it. Each setText("") elsewhere in this
     * class also runs through here.
     */
    private TextWatcher searchInputTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            if (Tools.isEmpty(input)) {
                deleteSearchInput.setVisibility(View.INVISIBLE);
                selectCityInputAdapter.showRecentCities();
            } else {
                deleteSearchInput.setVisibility(View.VISIBLE);
                selectCityInputAdapter.updateItemsWithInput(input);
            }
        }

    };

    /**
     * The title bar's back button only closes the activity, so no city is set.
     */
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Set once from PARAMS_SHOW_NONE. When true, the header holds ListView position 0, so
     * positions differ by one between the ListView and the adapter.
     */
    private boolean showNoneCityHeader;

    private View.OnClickListener openSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stops any animation still running from a close, so the open sequence starts from a
            // settled state. Clearing the text also resets the search list through the watcher.
            searchListView.clearAnimation();
            searchOk.clearAnimation();
            searchRoot.clearAnimation();
            searchInput.setText("");

            // Removed so repeated taps cannot restart the sequence. searchOkClickListener puts it
            // back once the button's scale-out ends.
            openSearch.setOnClickListener(null);
            AlphaAnimation searchListAnim = new AlphaAnimation(0, 1);
            searchListAnim.setDuration(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
            searchListAnim.setInterpolator(new DecelerateInterpolator());
            // The list becomes VISIBLE and loads recent cities only after its fade-in ends.
            searchListAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectCityInputAdapter.showRecentCities();
                    searchListView.setVisibility(View.VISIBLE);
                }
            });
            searchListView.startAnimation(searchListAnim);

            // The confirm button fades in over the long duration and only then gets its click
            // listener, so it cannot close the panel while opening is still under way.
            AlphaAnimation searchOkInputAnim = new AlphaAnimation(0, 1);
            searchOkInputAnim.setDuration(getResources().getInteger(
                    android.R.integer.config_longAnimTime));
            searchOkInputAnim.setInterpolator(new AccelerateInterpolator());
            searchOkInputAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLine.setVisibility(View.VISIBLE);
                    searchOk.setVisibility(View.VISIBLE);
                    searchOk.setOnClickListener(searchOkClickListener);
                }
            });
            searchOk.startAnimation(searchOkInputAnim);

            // The keyboard is requested now, before the input field itself is made visible.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // When the button's scale-in finishes, the swap from button to input is posted to the
            // input's queue, so it runs after the callback that reports the end.
            openSearch.startScaleInAnimation(PlaneSelectCityActivity.this,
                    new Runnable() {

                        @Override
                        public void run() {
                            searchInput.post(new Runnable() {

                                @Override
                                public void run() {
                                    openSearch.setVisibility(View.INVISIBLE);
                                    searchInput.setVisibility(View.VISIBLE);
                                    searchInput.requestFocus();
                                }
                            });
                        }
                    });

            // Moves the panel up by its own height. setFillEnabled without fill-after does not
            // keep the moved position, so the end listener re-lays out the panel with a zero top
            // margin and the title height.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);

            anim.setDuration(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    searchRoot.setLayoutParams(lp);
                }
            });
            searchRoot.startAnimation(anim);
        }
    };
    /**
     * Closes the search panel by reversing the open steps: the list and confirm button fade out,
     * the input is hidden, the open button scales back and the panel slides down.
     */
    private View.OnClickListener searchOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancels a still-running open. The cleared text makes the watcher load recent cities,
            // and the fade-out's end then empties them with clear().
            searchListView.clearAnimation();
            searchOk.clearAnimation();
            searchRoot.clearAnimation();
            searchInput.setText("");

            // Disabled until the next open finishes the confirm button's fade-in.
            searchOk.setOnClickListener(null);
            AlphaAnimation searchListAnim = new AlphaAnimation(1, 0);
            searchListAnim.setDuration(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
            searchListAnim.setInterpolator(new DecelerateInterpolator());
            searchListAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility drops as the fade starts, while the adapter is only emptied when
                    // it ends.
                    searchListView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectCityInputAdapter.clear();
                }
            });
            searchListView.startAnimation(searchListAnim);

            AlphaAnimation searchOkInputAnim = new AlphaAnimation(1, 0);
            searchOkInputAnim.setDuration(getResources().getInteger(
                    android.R.integer.config_shortAnimTime));
            searchOkInputAnim.setInterpolator(new AccelerateInterpolator());
            searchOkInputAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The divider line and confirm button are hidden as the short fade starts, not
                    // when it ends.
                    searchLine.setVisibility(View.INVISIBLE);
                    searchOk.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            searchOk.startAnimation(searchOkInputAnim);

            // The input and the open button swap visibility at once rather than after an
            // animation.
            searchInput.setVisibility(View.INVISIBLE);
            openSearch.setVisibility(View.VISIBLE);

            // Hides the keyboard using the input's window token.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The open button only becomes clickable again after its scale-out ends.
            openSearch.startScaleOutAnimation(PlaneSelectCityActivity.this,
                    new Runnable() {

                        @Override
                        public void run() {
                            openSearch
                                    .setOnClickListener(openSearchClickListener);
                        }
                    });

            // Slides the panel down by its own height. The end listener then pins it with a top
            // margin equal to height, which is the position the open slide starts from.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);

            anim.setDuration(getResources().getInteger(
                    android.R.integer.config_mediumAnimTime));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    lp.topMargin = height;
                    searchRoot.setLayoutParams(lp);
                }
            });
            searchRoot.startAnimation(anim);
        }
    };
    /**
     * Clearing the text fires the watcher, which hides this button and shows recent cities.
     */
    private View.OnClickListener deleteSearchInputClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            searchInput.setText("");
        }
    };
    /**
     * Pending hide of the index overlay. It is created on touch-up and cancelled by a new touch
     * selection or by the hide itself. The timer task never touches it; only the posted runnable
     * does.
     */
    private Timer mTimer;

    /**
     * Header button handler. It sets the fixed string as the depart or arrive city with the same
     * resultTag branching as the list listeners, but it does not update recent cities.
     */
    private View.OnClickListener noneCityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String city = "不限";
            PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();
            if (resultTag == 1) {
                model.setDepartCity(city, resultTag);
                KxMobclickAgent.onEvent("jipiao.bookflight.fromcity",
                        "select_fromcity");
            } else if (resultTag == 2) {
                model.setArriveCity(city, resultTag);
                KxMobclickAgent
                        .onEvent("jipiao.bookflight.tocity", "select_tocity");
            } else if (resultTag == 3) {
                model.setDepartCity(city, resultTag);
            } else if (resultTag == 4) {
                model.setArriveCity(city, resultTag);
            } else if (resultTag == 5) {
                model.setDepartCity(city, resultTag);
            } else if (resultTag == 6) {
                model.setArriveCity(city, resultTag);
            }
            finish();
        }
    };
    /**
     * Called as the finger moves over the index view, with the name of the section under it.
     */
    private PlaneCitiesTouchSelectView.TouchSelectListener touchSelectListener = new PlaneCitiesTouchSelectView.TouchSelectListener() {

        @Override
        public void onTouchSelected(String name) {
            // getTitlePosition gives an adapter position, and adding one skips the header row. For
            // a section at adapter position 10 with the header shown, the list jumps to 11.
            int pos = selectCityAdapter.getTitlePosition(name);
            if (showNoneCityHeader) {
                pos++;
            }
            // Out-of-range positions, such as a negative one, leave the list where it is.
            if (pos >= 0 && pos < selectCityAdapter.getCount()) {
                citiesListView.setSelection(pos);
            }

            // Three long section titles are shortened to one character for the overlay. Any other
            // section name is shown unchanged.
            if ("常用城市".equals(name)) {
                name = "常";
            } else if ("热门城市".equals(name)) {
                name = "热";
            } else if ("旅游城市".equals(name)) {
                name = "游";
            }

            ((Button) PlaneSelectCityActivity.this
                    .findViewById(R.id.Button_city_select_bg)).setText(name);
            ((Button) PlaneSelectCityActivity.this
                    .findViewById(R.id.Button_city_select_bg))
                    .setVisibility(View.VISIBLE);
            // Cancels a pending hide from an earlier touch-up, so the overlay stays visible while
            // the user keeps sliding.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    };

    /**
     * Touch-up from the index view. It schedules the overlay hide on a new Timer.
     */
    private View.OnClickListener onUpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The Timer runs its task on its own background thread, so the view work is
                    // posted through handler instead of being done here.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The one-second fade is started, and the button is then set GONE in
                            // the same step.
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(1000);
                            ((Button) PlaneSelectCityActivity.this
                                    .findViewById(R.id.Button_city_select_bg))
                                    .startAnimation(anim);
                            PlaneSelectCityActivity.this
                                    .findViewById(R.id.Button_city_select_bg)
                                    .setVisibility(View.GONE);
                            // Clearing mTimer here marks that no hide is pending any more.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    });

                }
            }, 500); // 500毫秒后运行
        }
    };

    /**
     * Main list tap. It maps the ListView position to an adapter position, saves the city as
     * recent on a background thread, sets it on the model by resultTag and finishes.
     */
    private AdapterView.OnItemClickListener citiesListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // With the header shown, ListView position 3 is adapter item 2.
            int pos = position;
            if (showNoneCityHeader) {
                pos--;
            }
            final PlaneCity city = selectCityAdapter.getItem(pos);
            // The recent-cities write runs on its own thread, wrapped in open() and close(), so
            // the activity can finish without waiting for it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();
                    model.open();
                    // 更新最近使用城市
                    model.updateRecentCities(city.getName(), "");
                    model.close();
                }
            }).start();

            // Odd tags set the depart city and even tags the arrive city. The tag is passed to the
            // model along with the name.
            PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();
            if (resultTag == 1) {
                model.setDepartCity(city.getName(), resultTag);
                KxMobclickAgent.onEvent("jipiao.bookflight.fromcity",
                        "select_fromcity");
            } else if (resultTag == 2) {
                model.setArriveCity(city.getName(), resultTag);
                KxMobclickAgent
                        .onEvent("jipiao.bookflight.tocity", "select_tocity");
            } else if (resultTag == 3) {
                model.setDepartCity(city.getName(), resultTag);
            } else if (resultTag == 4) {
                model.setArriveCity(city.getName(), resultTag);
            } else if (resultTag == 5) {
                model.setDepartCity(city.getName(), resultTag);
            } else if (resultTag == 6) {
                model.setArriveCity(city.getName(), resultTag);
            }
            finish();
        }
    };

    /**
     * Search list tap. The search list has no header, so the position is used as given; the rest
     * matches citiesListItemClickListener.
     */
    private AdapterView.OnItemClickListener citiesInputListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            final PlaneCity city = selectCityInputAdapter.getItem(position);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();
                    model.open();
                    // 更新最近使用城市
                    model.updateRecentCities(city.getName(), "");
                    model.close();
                }
            }).start();
            PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();
            if (resultTag == 1) {
                model.setDepartCity(city.getName(), resultTag);
                KxMobclickAgent.onEvent("jipiao.bookflight.fromcity",
                        "select_fromcity");
            } else if (resultTag == 2) {
                model.setArriveCity(city.getName(), resultTag);
                KxMobclickAgent
                        .onEvent("jipiao.bookflight.tocity", "select_tocity");
            } else if (resultTag == 3) {
                model.setDepartCity(city.getName(), resultTag);
            } else if (resultTag == 4) {
                model.setArriveCity(city.getName(), resultTag);
            } else if (resultTag == 5) {
                model.setDepartCity(city.getName(), resultTag);
            } else if (resultTag == 6) {
                model.setArriveCity(city.getName(), resultTag);
            }
            finish();
        }
    };

    /**
     * Builds a PlaneSelectCityActModel from app. Every getActModel() call in this class casts its
     * result to that type.
     */
    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneSelectCityActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel actModel) {
        super.onUpdateViewsWithActModel(actModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Extras and the title height are read before the layout is set. A missing RESULT_TAG
        // falls back to 1.
        resultTag = getIntent().getIntExtra(RESULT_TAG, 1);
        height = getResources().getDimensionPixelSize(
                R.dimen.title_view_height);
        setContentView(R.layout.activity_plane_select_city);
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(
                R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(
                R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle(getIntent().getStringExtra(TITLE));
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        // super.onCreate runs after the content view and the title bar are set up, and before the
        // model is fetched below.
        super.onCreate(savedInstanceState);

        PlaneSelectCityActModel model = (PlaneSelectCityActModel) getActModel();

        citiesListView = (ListView) findViewById(R.id.result_list);
        boolean isBUXIAN = getIntent().getBooleanExtra(BUXIAN, false);
        // Without the BUXIAN extra, the two-argument adapter constructor is used.
        if (isBUXIAN) {
            selectCityAdapter = new PlaneSelectCityAdapter(this, model, true);
        } else {
            selectCityAdapter = new PlaneSelectCityAdapter(this, model);
        }
        selectCityAdapter.setCitySelect(getIntent().getStringExtra(SELECT_CITY));
        // The header view is inflated and wired every time, but it is only attached when
        // PARAMS_SHOW_NONE is true.
        noneCityHeader = LayoutInflater.from(this).inflate(
                R.layout.view_plane_select_city_none_item, null);
        ((Button) noneCityHeader.findViewById(R.id.name))
                .setOnClickListener(noneCityClickListener);
        showNoneCityHeader = getIntent().getBooleanExtra(PARAMS_SHOW_NONE,
                false);
        if (showNoneCityHeader) {
            // The header is added before setAdapter. The ListView then counts it as position 0,
            // ahead of the adapter's items.
            citiesListView.addHeaderView(noneCityHeader);
        }
        citiesListView.setAdapter(selectCityAdapter);
        citiesListView.setOnItemClickListener(citiesListItemClickListener);

        searchListView = (ListView) findViewById(R.id.search_list);
        selectCityInputAdapter = new PlaneSelectCityInputAdapter(this, model);
        searchListView.setAdapter(selectCityInputAdapter);
        searchListView.setOnItemClickListener(citiesInputListItemClickListener);

        searchRoot = (RelativeLayout) findViewById(R.id.search_root);
        openSearch = (PlaneOpenSearchButton) findViewById(R.id.open_search);
        // Both search buttons get their listeners here, before any open or close has run.
        openSearch.setOnClickListener(openSearchClickListener);
        deleteSearchInput = (Button) findViewById(R.id.delete_search_input);
        deleteSearchInput.setOnClickListener(deleteSearchInputClickListener);
        searchOk = (Button) findViewById(R.id.search_ok);
        searchOk.setOnClickListener(searchOkClickListener);
        searchLine = (FrameLayout) findViewById(R.id.line);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(searchInputTextWatcher);

        citiesTouchSelectView = (PlaneCitiesTouchSelectView) findViewById(R.id.touch_select);
        citiesTouchSelectView.setTouchSelectListener(touchSelectListener);
        citiesTouchSelectView.setTouchUpListener(onUpClickListener);
        // The index view's labels come from the main adapter.
        citiesTouchSelectView.setChars(selectCityAdapter.getZiMu());
        // A recreated activity closes itself instead of restoring its state, after the setup above
        // has run.
        if(savedInstanceState!=null){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is only tracked for tags 1 and 2. onPause ends the same page that onResume
        // started.
        if (resultTag == 1) {
            KxMobclickAgent.onPageStart(this, "jipiao.bookflight.fromcity");
        } else if (resultTag == 2) {
            KxMobclickAgent.onPageStart(this, "jipiao.bookflight.tocity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so each page start for tags 1 and 2 is paired with an end.
        if (resultTag == 1) {
            KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.fromcity");
        } else if (resultTag == 2) {
            KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.tocity");
        }
    }

}
