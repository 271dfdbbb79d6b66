/*
 * Runs the train-ticket home screen: a tab bar swaps a search view and a user-centre view into one
 * content frame, both kept after first use so their state survives tab switches. Search input
 * lives in HuocheMainActModel; the click listeners and search-history callbacks write to that
 * model, and onUpdateViewsWithActModel copies its cities and date back into the search view. A
 * search hands the same main model to a shared list model before HuocheListActivity starts. Query
 * results are dispatched by action name to update stored card types, download a launch image or
 * open a forced-update screen.
 */
package com.quavitia.huoche;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quavitia.apps.BaseDataDBHelper;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Sp;
import com.quavitia.apps.Tools;
import com.quavitia.apps.view.HuocheMainSearchView;
import com.quavitia.apps.view.HuocheUserCenterView;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.huoche.view.TabBarView;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheListActModel;
import com.quavitia.model.huoche.HuocheMainActModel;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.quavitia.model.huoche.bean.StartImageBean;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuocheMainActivity extends KxUMActivity implements TabBarView.SelectedItemChangedListener,
        HuocheMainSearchView.OnSelectedSearchHistoryListener {

    /**
     * Frame that holds exactly one tab view at a time; onItemChanged clears it before adding the
     * chosen view.
     */
    private FrameLayout content;
    private TabBarView tabbar;
    private HuocheUserCenterView huocheUserCenterView;
    private HuocheMainSearchView huocheMainSearchView;
    private HuocheMainActModel model;
    /**
     * Back presses still allowed before exit is accepted; reset to 1 on resume and on every touch,
     * so only two back presses with no touch in between satisfy backTip.
     */
    private int backCount = 1;
    private AdImageDownloadReceiver adImageDownloadReceiver;

    /**
     * Pushes the model's depart and arrive cities and depart date into the search view; skipped
     * while the search tab has never been built.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HuocheMainActModel mmodel = (HuocheMainActModel) model;
        if (huocheMainSearchView != null) {
            huocheMainSearchView.setCheckCities(mmodel.getHuocheDepartCity(), mmodel.getHuocheArriveCity());
            huocheMainSearchView.setCheckDate(mmodel.getHuocheDepartCalendar());
        }
    }

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheMainActModel(this.app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and tab bar are set up before super.onCreate, while the model field is read
        // only after it returns.
        setContentView(R.layout.activity_huoche_main);
        Sp.init(this);
        MobclickAgent.updateOnlineConfig(this);
        content = (FrameLayout) findViewById(R.id.content);
        tabbar = (TabBarView) findViewById(R.id.tabbar);
        tabbar.setSelectedItemChangedListener(this);
        tabbar.selectItem(0);
        super.onCreate(savedInstanceState);
        adImageDownloadReceiver = new AdImageDownloadReceiver();
        IntentFilter adImageDownloadIntentFilter = new IntentFilter();
        adImageDownloadIntentFilter.addAction("com.quavitia.scliang.BROADCAST_IMAGE_DOWNLOADED_FINISH");
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        this.registerReceiver(adImageDownloadReceiver, adImageDownloadIntentFilter);
        model = (HuocheMainActModel) getActModel();
        MobclickAgent.onEvent(this, "home_enter");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the back-press allowance and reloads history, which may have changed in the
        // list screen.
        this.backCount = 1;
        this.checkShowSearchHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(adImageDownloadReceiver);
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending "press back again" state, so the next back press shows the
        // prompt again.
        this.backCount = 1;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Swaps the two cities in the model only; it does not touch the search view itself.
     */
    private View.OnClickListener swapCitiesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheMainActModel model = (HuocheMainActModel) getActModel();
            String departCity = model.getHuocheDepartCity();
            String arriveCity = model.getHuocheArriveCity();
            model.setHuocheDepartCity(arriveCity);
            model.setHuocheArriveCity(departCity);
        }
    };

    /**
     * Reuses the list model registered under HuocheListActivity's class name, creating and
     * registering it on first search so later searches share it.
     */
    private View.OnClickListener searchHuocheListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HuocheListActModel listmodel = (HuocheListActModel) KxApplication.getActModelWithActivityName(HuocheListActivity.class
                    .getName());
            if (listmodel == null) {
                listmodel = new HuocheListActModel(app);
                KxApplication.putActModelWithActivityName(HuocheListActivity.class.getName(), listmodel);
            }
            HuocheMainActModel model = (HuocheMainActModel) getActModel();
            // Records the current route in history before leaving the screen.
            model.appendSearchHistroy();
            // The list model must hold the main model before the list activity starts, since that
            // is where it gets the search criteria.
            listmodel.setHuocheMainActModel(model);
            Intent intent = new Intent(HuocheMainActivity.this, HuocheListActivity.class);
            HuocheMainActivity.this.startActivity(intent);
            MobclickAgent.onEvent(HuocheMainActivity.this, "home_search_button");
        }
    };

    /**
     * Index 0 shows the search view, index 1 the user centre; any other index leaves the frame
     * empty because removeAllViews has already run.
     */
    @Override
    public void onItemChanged(int index) {
        content.removeAllViews();
        switch (index) {
            case 0:
                if (huocheMainSearchView == null) {
                    huocheMainSearchView = new HuocheMainSearchView(this);
                }
                // Listeners are re-applied on every switch to the search tab, although the view
                // itself is created only once.
                huocheMainSearchView.setOnSwapClickListener(swapCitiesClickListener);
                huocheMainSearchView.setOnSearchClickListener(searchHuocheListClickListener);
                huocheMainSearchView.setOnSelectedSearchHistoryListener(this);
                huocheMainSearchView.setOnLeftBackClick(new View.OnClickListener() {
                    public void onClick(View v) {
                        HuocheMainActivity.this.finish();
                    }

                });
                content.addView(huocheMainSearchView);
                break;
            case 1:
                if (huocheUserCenterView == null) {
                    huocheUserCenterView = new HuocheUserCenterView(this);
                }
                content.addView(huocheUserCenterView);
                huocheUserCenterView.setOnLeftBackClick(new View.OnClickListener() {
                    public void onClick(View v) {
                        HuocheMainActivity.this.finish();
                    }

                });
                // Analytics event fires on each switch to the user-centre tab, not just the first.
                MobclickAgent.onEvent(this, "home_personalcenter_enter");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private class AdImageDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quavitia.scliang.BROADCAST_IMAGE_DOWNLOADED_FINISH".equals(intent.getAction())) {
            }
        }
    }

    /**
     * Returns true only once the allowance is used up. Example: backCount 1 shows the toast, drops
     * to 0 and returns false; a second call with no touch between returns true.
     */
    private boolean backTip() {
        boolean z = false;
        if (backCount > 0) {
            backCount--;
            Toast.makeText(HuocheMainActivity.this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
        } else {
            z = true;
        }
        return z;
    }

    @Override
    public void onDownloadCompleled(KxDownloadBean bean) {
        super.onDownloadCompleled(bean);
    }

    @Override
    public void onLoadImageCompleled(String loadFlag) {
        super.onLoadImageCompleled(loadFlag);
    }

    /**
     * Refreshes the history list from the model; does nothing until the search view exists.
     */
    private void checkShowSearchHistory() {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        if (huocheMainSearchView != null) {
            huocheMainSearchView.updateSearchHistorys(model.getHuocheSearchHistorys());
        }
    }

    @Override
    public void onSelectedSearchHistory(HuocheSearchHistory sh) {
        HuocheMainActModel model = (HuocheMainActModel) getActModel();
        model.setHuocheDepartCity(sh.getDepart());
        model.setHuocheArriveCity(sh.getArrive());
        MobclickAgent.onEvent(this, "home_search_history");
    }

    @Override
    public void onDeleteSearchHistory(final HuocheSearchHistory sh) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle("确认删除查询历史");
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                HuocheMainActModel model = (HuocheMainActModel) getActModel();
                if (model.deleteSearchHistroy(sh)) {
                    checkShowSearchHistory();
                }
            }
        });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dlg.show();
    }

    @Override
    public void onClickSearchHistoryTitle(ListView templistview, boolean isexpand) {

    }

    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView view = new HuocheLoadView(this, "正在定位，请稍等");
        view.setCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HuocheMainActModel model = (HuocheMainActModel) getActModel();
                model.resetShake();
                hideLoadDialog();
            }
        });
        return view;
    }

    @Override
    public void onQueryCompleled(QueryResult result) {
        super.onQueryCompleled(result);
        if (result != null && result.getQuery().getAction().equals("HttpGetCardtypeOperatio_QueryAction")) {// 乘客证件类型更新
            if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) {
                Object object = result.getObjectWithJsonKey("data");
                if (object != null && object instanceof JSONObject) {
                    JSONObject object_data = (JSONObject) object;
                    if (object_data != null) {
                        object = object_data.optJSONObject("cardtype");
                        if (object != null) {
                            JSONObject mBaseDataJSONObject = (JSONObject) object;
                            // Each key/value pair in the cardtype object is written to the
                            // base-data database; empty keys or values are skipped.
                            Iterator<String> mIterator = mBaseDataJSONObject.keys();
                            if (mIterator != null) {
                                BaseDataDBHelper dbhelper = BaseDataDBHelper.getInstance(app);
                                // The database is opened once for the whole loop and closed after
                                // it; a JSONException on one key is logged and the loop moves on
                                // to the next key.
                                dbhelper.openDB();
                                while (mIterator.hasNext()) {
                                    try {
                                        String key = mIterator.next();
                                        String value = mBaseDataJSONObject.getString(key);
                                        if (!Tools.isEmpty(key) && !Tools.isEmpty(value)) {
                                            dbhelper.updataPassengerCardtype(key, value);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                dbhelper.closeDB();
                            }

                        }
                    }
                }
            }
        } else if (result != null && result.getQuery().getAction().equals("httphuocheyindao_queryaction")) {// 启动图更新
            if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) {
                JSONArray array = (JSONArray) result.getObjectWithJsonKey("data");
                if (array != null) {
                    // The launch-image directory is created even when the network is not Wi-Fi and
                    // nothing will be downloaded.
                    String strStartImagePath = ((MainApplication) app).getStartImagePath();
                    File mFile = new File(strStartImagePath);
                    if (!mFile.exists()) {
                        mFile.mkdirs();
                    }

                    // Images are fetched only on Wi-Fi, and only from entries whose type is
                    // "cover".
                    if (Tools.getNetStateType(this) == Tools.NET_WIFI) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                JSONArray arrayImage = obj.optJSONArray("images");
                                if (arrayImage != null && "cover".equals(obj.optString("type"))) {
                                    for (int k = 0; k < arrayImage.length(); k++) {
                                        JSONObject imagesObJ = arrayImage.optJSONObject(k);
                                        if (imagesObJ != null) {
                                            JSONArray urlsArray = imagesObJ.optJSONArray("urls");
                                            if (urlsArray != null) {
                                                // pick the image whose width + height is closest to the screen's
                                                int[] chaIdex = new int[urlsArray.length()];
                                                Display display = this.getWindowManager().getDefaultDisplay();
                                                // Example: on a 1080x1920 screen sizeSum is 3000;
                                                // candidates 720x1280 and 1080x1920 give differences
                                                // 1000 and 0, so index 1 is chosen.
                                                int sizeSum = display.getWidth() + display.getHeight();
                                                for (int n = 0; n < urlsArray.length(); n++) {
                                                    JSONObject urlObj = urlsArray.optJSONObject(n);
                                                    chaIdex[n] = Math.abs(sizeSum -
                                                            (urlObj.optInt("width") + urlObj.optInt("height")));
                                                }
                                                int index = 0;
                                                // Strict less-than keeps the earliest entry on ties;
                                                // with one entry index stays 0, and with none the
                                                // range check below skips the download.
                                                if (chaIdex.length > 1) {
                                                    int min = chaIdex[0];
                                                    for (int p = 1; p < chaIdex.length; p++) {
                                                        if (chaIdex[p] < min) {
                                                            min = chaIdex[p];
                                                            index = p;
                                                        }
                                                    }
                                                }

                                                if (index >= 0 && index < urlsArray.length()) {
                                                    JSONObject objImage = urlsArray.optJSONObject(index);
                                                    if (objImage != null) {
                                                        String url = objImage.optString("url");
                                                        int flag = -1;
                                                        if (flag == -1) {
                                                            // Each chosen URL becomes a bean saved under the
                                                            // launch-image path and handed to the model to
                                                            // download.
                                                            StartImageBean sib = new StartImageBean();
                                                            sib.setTitle("启动图");
                                                            sib.setImageUrl(url);
                                                            sib.setImagePath(
                                                                    ((MainApplication) app).getStartImagePath());
                                                            ((HuocheMainActModel)getActModel()).startLoadImage(sib);
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else { // 删除所有历史图片
                // When the launch-image query does not return success, every file in the
                // launch-image directory is deleted.
                File mFile = new File(((MainApplication) app).getStartImagePath());
                if (mFile.exists()) {
                    File[] files = mFile.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } else if (result != null && result.getQuery().getAction().equals("HuocheMainActModel_Force_Update_Query_Action")) { // 更新提示
            if (!Tools.isEmpty(result.getApiCode()) && result.getApiCode().equals("10000")) {
                Object object = result.getObjectWithJsonKey("data");
                if (object != null && object instanceof JSONObject) {
                    JSONObject objdata = (JSONObject) object;
                    // A forced-update screen opens only when data contains a version object, which
                    // is passed on as a JSON string.
                    if (objdata != null && objdata.optJSONObject("version") != null) {
                        JSONObject data = objdata.optJSONObject("version");
                        Intent intent = new Intent(this, ForceUpdateActivity.class);
                        intent.putExtra("ForceUpdateActivity.ContentJSONString", data.toString());
                        this.startActivity(intent);
                    }
                }
            }
        }
    }


}
