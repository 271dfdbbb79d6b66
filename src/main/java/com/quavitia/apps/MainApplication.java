/*
 * Application subclass that provides the storage directories the core needs, creating each one
 * when first asked for. It also holds state shared across screens: a lazily built map engine, the
 * hotel default phone and favourites, and the flight order list, current order, passengers and
 * contacts. Passenger and contact lists are changed in place under a lock on the list, and each
 * change is announced by a broadcast so that open pickers can refresh. It also hands share text to
 * one fixed package's send activity when that package is installed.
 */
package com.quavitia.apps;

import android.app.Activity;
import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.baidu.mapapi.BMapManager;
import com.quavitia.model.hotel.HotelCollectListActModel;
import com.quavitia.model.hotel.HotelDefaultPhoneActModel;
import com.quavitia.model.hotel.bean.HotelDetail;

import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.model.plane.bean.PlanePassenger;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用的Application：数据库和图片的目录，以及各个界面共用的数据
 */
public class MainApplication extends KxApplication {
    /** 推送的注册ID */
    public static String REGID = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Creates the directory and any missing parents, then returns its absolute path.
     */
    private String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    @Override
    public String getDbPath() {
        // "databases" is placed beside "files" in the app's data directory, that is, under the
        // parent of getFilesDir, not inside it.
        return makeDir(new File(getFilesDir().getParentFile(), "databases"));
    }

    @Override
    public String getImagePath() {
        return makeDir(new File(getFilesDir(), "images"));
    }

    /**
     * @return 启动图片的目录
     */
    public String getStartImagePath() {
        return makeDir(new File(getFilesDir(), "startimage"));
    }

    // 酒店：百度地图引擎、默认预订电话、收藏的酒店
    private BMapManager baiduMapManager;
    private HotelCollectListActModel hotelCollectModel;

    public BMapManager getBaiduMapManager() {
        // Created on first use with this application as context, then kept for the life of the
        // process.
        if (baiduMapManager == null) {
            baiduMapManager = new BMapManager(this);
        }
        return baiduMapManager;
    }

    /**
     * @return 酒店默认预订电话（HotelDefaultPhoneActModel从服务端取得后保存），没有时为""
     */
    public String getHotelDefaultPhone() {
        // Reads the preference file and key that HotelDefaultPhoneActModel defines; mode 0 is
        // MODE_PRIVATE.
        return getSharedPreferences(HotelDefaultPhoneActModel.HotelDefaultPhoneActModelSp, 0)
                .getString(HotelDefaultPhoneActModel.HotelDefaultPhoneActModelSpPhone, "");
    }

    private HotelCollectListActModel getHotelCollectModel() {
        // The favourites model is built lazily, so it is created only when a hotel method first
        // needs it.
        if (hotelCollectModel == null) {
            hotelCollectModel = new HotelCollectListActModel(this);
        }
        return hotelCollectModel;
    }

    /**
     * 收藏酒店，已收藏时取消收藏
     */
    public void collectHotel(HotelDetail hotelDetail) {
        getHotelCollectModel().collectHotel(hotelDetail);
    }

    public boolean isHotelCollected(String hotelId) {
        return getHotelCollectModel().isHotelCollected(hotelId);
    }

    // 机票：订单列表、当前下单的订单、常用乘机人和联系人
    private ArrayList<PlaneOrders> planeOrders = new ArrayList<PlaneOrders>();
    private PlaneOrder planeOrder;
    private ArrayList<PlanePassenger> planePassengers = new ArrayList<PlanePassenger>();
    private ArrayList<PlaneContacts> planeContacts = new ArrayList<PlaneContacts>();

    public ArrayList<PlaneOrders> getOrders() {
        return planeOrders;
    }

    public void setOrders(ArrayList<PlaneOrders> orders) {
        // Null is replaced with an empty list, so getOrders never returns null.
        planeOrders = orders == null ? new ArrayList<PlaneOrders>() : orders;
    }

    public PlaneOrder getOrder() {
        return planeOrder;
    }

    public void setOrder(PlaneOrder order) {
        planeOrder = order;
    }

    public void clearOrder() {
        planeOrder = null;
    }

    public ArrayList<PlanePassenger> getPassengers() {
        // Returns the live list, not a copy; setPassengers changes this same object, so anyone
        // holding the reference sees its updates.
        return planePassengers;
    }

    /**
     * @param clear true时替换原有的乘机人，false时追加；之后通知选择乘机人界面(UP)
     */
    public void setPassengers(ArrayList<PlanePassenger> passengers, boolean clear) {
        // The lock is the list object itself, so clear and addAll act as one step for any code
        // that also synchronizes on this list.
        synchronized (planePassengers) {
            if (clear) {
                planePassengers.clear();
            }
            if (passengers != null) {
                planePassengers.addAll(passengers);
            }
        }
        // The broadcast is sent outside the lock, and also when passengers is null, so
        // setPassengers(null, true) just empties the list and notifies.
        sendBroadcast(new Intent("UP"));
    }

    public ArrayList<PlaneContacts> getContacts() {
        return planeContacts;
    }

    /**
     * @param clear true时替换原有的联系人，false时追加；之后通知选择联系人界面(UC)
     */
    public void setContacts(ArrayList<PlaneContacts> contacts, boolean clear) {
        synchronized (planeContacts) {
            if (clear) {
                planeContacts.clear();
            }
            if (contacts != null) {
                planeContacts.addAll(contacts);
            }
        }
        // As with passengers, "UC" is broadcast even when nothing is added, so listeners refresh
        // after a plain clear.
        sendBroadcast(new Intent("UC"));
    }

    /**
     * 分享到微信：标题、内容和链接交给微信的分享界面，没有安装微信时不分享
     */
    public void sharePlaneWithWeixin(Activity act, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Because the intent is tied to one package, resolveActivity returns null when that
        // package is absent, and the share is skipped quietly instead of throwing
        // ActivityNotFoundException.
        intent.setPackage("com.tencent.mm");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The content and the URL go into a single text extra, separated by one space.
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        if (intent.resolveActivity(getPackageManager()) != null) {
            act.startActivity(intent);
        }
    }
}
