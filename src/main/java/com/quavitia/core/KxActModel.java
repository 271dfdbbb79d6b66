/*
 * Serves as the per-screen business model that a KxActivity drives. It starts downloads, image
 * loads and queries through helper models, and hands their results both to its own overridable
 * hooks and to the attached activity. When built with an application it reads manifest metadata
 * into URL and version fields, creates the helpers and registers itself for download and image
 * broadcasts. Download broadcasts and query callbacks are forwarded only when their flag or action
 * was recorded by startDownload or startQuery. Query callbacks come through a binder stub and are
 * posted to mainHandler before any hook runs.
 */
package com.quavitia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.quavitia.core.download.ActDownloadModel;
import com.quavitia.core.download.DownloadBeanImpl;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.query.ActQueryModel;
import com.quavitia.core.query.IMethod;
import com.quavitia.core.query.IQueryStatus;
import com.quavitia.core.query.QueryResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public abstract class KxActModel extends BroadcastReceiver {

    /**
     * Actions passed to startQuery; query callbacks whose action is not listed are dropped, and
     * cancelQuery removes an entry.
     */
    protected ArrayList<String> queryActions = new ArrayList<String>();
    /**
     * Flags of beans passed to startDownload, kept without duplicates and never removed here;
     * download broadcasts for other flags are ignored.
     */
    protected ArrayList<String> downloadFlags = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.quavitia.core.download.BROADCAST_DOWNLOADED_START".equals(action)) {// 下载任务开始了
            DownloadBeanImpl bean = intent
                    .getParcelableExtra("com.quavitia.core.download.KxDownloadService.DownloadBean");
            // The bean's mFlag is matched against the flags recorded by startDownload, so
            // broadcasts for downloads started elsewhere reach neither the hook nor the activity.
            if (downloadFlags.contains(bean.mFlag)) {// 是自己需要的下载任务
                onDownloadStart(bean);
                if (act != null) {
                    act.onDownloadStart(bean);
                }
            }
        } else if ("com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH".equals(action)) {// 下载任务结束了
            DownloadBeanImpl bean = intent
                    .getParcelableExtra("com.quavitia.core.download.KxDownloadService.DownloadBean");
            if (downloadFlags.contains(bean.mFlag)) {// 是自己需要的下载任务
                onDownloadCompleled(bean);
                if (act != null) {
                    act.onDownloadCompleled(bean);
                }
            }
        } else if ("com.quavitia.scliang.BROADCAST_IMAGE_LOADED_FINISH".equals(action)) {// 图片已加载完成
            // Unlike download broadcasts, image-loaded broadcasts are forwarded for every flag, so
            // receivers get flags of loads they did not start.
            String flag = intent.getStringExtra("load_flag");
            onLoadImageCompleled(flag);
            if (act != null) {
                act.onLoadImageCompleled(flag);
            }
        }
    }

    public KxActModel onCreate(KxActivity act) {
        // A later call replaces an earlier activity, and the model is returned so the call can be
        // chained.
        this.act = act;
        return this;
    }

    public void onDestroy(KxActivity act) {
        // Only the activity currently attached can detach itself, so destroying an older activity
        // that shared this model leaves a newer one attached.
        if (this.act == act) {
            this.act = null;
        }
    }

    /**
     * 重写这个方法，就可以在act的onResume的时候做一些事情了
     */
    protected void onResume() {
    }

    /**
     * 重写这个方法，就可以在act的onPause的时候做一些事情了
     */
    protected void onPause() {
    }

    /**
     * 下载开始了
     * 
     * @param bean 下载的Bean
     */
    protected void onDownloadStart(KxDownloadBean bean) {
    }

    /**
     * 下载完成了
     * 
     * @param bean 下载的Bean
     */
    protected void onDownloadCompleled(KxDownloadBean bean) {
    }

    /**
     * 图片加载完成
     * 
     * @param loadFlag 加载图片的唯一标示
     */
    protected void onLoadImageCompleled(String loadFlag) {
    }

    /**
     * 查询开始了
     * 
     * @param query 开始查询时返回的一个消息
     */
    protected void onQueryStart(String query) {
    }

    /**
     * 查询结束了
     * 
     * @param queryResult 查询的结果
     */
    protected void onQueryCompleled(QueryResult queryResult) {
    }

    /**
     * Message what codes passed from the QueryStatus callbacks to mainHandler.
     */
    private final int QUERYSTARTED = 0;
    private final int QUERYPROGRESS = 1;
    private final int QUERYENDED = 2;

    /**
     * Created with no looper argument while the model is being built, so its messages run on the
     * looper of the thread that constructed the model, not on the thread that called QueryStatus.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERYSTARTED:
                    onQueryStart((String) msg.obj);
                    if (act != null) {
                        act.onQueryStart((String) msg.obj);
                    }
                    break;
                case QUERYPROGRESS:
                // Progress and end results take the same path, so onQueryCompleled runs for every
                // progress update as well as for the final result.
                case QUERYENDED:
                    onQueryCompleled((QueryResult) msg.obj);
                    if (act != null) {
                        act.onQueryCompleled((QueryResult) msg.obj);
                    }
                    break;
            }
        }
    };

    protected KxActivity act;
    protected KxApplication app = null;
    /**
     * These defaults hold only until updateManifestInfos runs; an absent metadata key makes
     * Bundle.getString return null, which then replaces the default.
     */
    protected String ROOTURL = "";
    protected String APPNAME = "";
    protected String INTERFACEVERSION = "android/1";
    /**
     * Per-interface versions read from metadata keys of the form INTERFACE_VERSION_name and keyed
     * by name; they are looked up before INTERFACEVERSION.
     */
    protected HashMap<String, String> INTERFACEVERSIONS = new HashMap<String, String>();
    /**
     * Once metadata is read, holds the URL-encoded channel|versionName|release string.
     */
    protected String SERVERTJSTRING = "||";
    protected String QueryServiceAction = "";
    protected String DownloadServiceAction = "";

    public KxActModel(KxApplication app) {
        super();
        this.app = app;
        // With a null application nothing is read, created or registered, and the helper models
        // stay null.
        if (this.app != null) {
            // Metadata must be read first because the two setter calls below pass the service
            // actions it fills in, and the models must exist before those setters use them.
            updateManifestInfos();
            downloadModel = new ActDownloadModelImp(this.app);
            queryModel = new ActQueryModelImp(this.app);
            loadHelper = new KxLoadImageHelper(this.app);
            setQueryServiceAction(QueryServiceAction);
            setDownloadServiceAction(DownloadServiceAction);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quavitia.core.download.BROADCAST_DOWNLOADED_START");
            filter.addAction("com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH");
            // Both registrations point to this object, so onReceive handles all three actions.
            this.app.registerReceiver(this, filter);
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("com.quavitia.scliang.BROADCAST_IMAGE_LOADED_FINISH");
            this.app.registerReceiver(this, filter1);
        }
    }

    /**
     * 读取一些数据字段
     */
    protected void updateManifestInfos() {
        if (app != null) {
            try {
                // A NameNotFoundException from this lookup, or from getPackageInfo below, skips
                // the rest and leaves any fields already assigned in place.
                ApplicationInfo ai = app.getPackageManager().getApplicationInfo(
                        app.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle b = ai.metaData;
                    if (b != null) {
                        ROOTURL = b.getString("URL_SITE_ROOT");
                        APPNAME = b.getString("APP_NAME");
                        INTERFACEVERSION = b.getString("INTERFACE_VERSION");
                        INTERFACEVERSIONS.clear();
                        String key = null;
                        String value = null;
                        String[] ks = null;
                        Set<String> keys = b.keySet();
                        String interfaceName = null;
                        for (Iterator<String> i = keys.iterator(); i.hasNext();) { // 把接口版本取出来
                            key = i.next();
                            value = b.getString(key);
                            if (key.startsWith("INTERFACE_VERSION_")) { // 是以此开头的特殊接口版本
                                // For example, INTERFACE_VERSION_login splits into three parts and
                                // maps login to its value. INTERFACE_VERSION_user_info splits into
                                // four parts and is skipped, so names containing an underscore are
                                // not recorded.
                                ks = key.split("_");
                                if (ks != null && ks.length == 3) { // 确实是
                                    interfaceName = ks[2];
                                    if (interfaceName.length() > 0) {
                                        INTERFACEVERSIONS.put(interfaceName, value);
                                    }
                                }
                            }
                        }
                        QueryServiceAction = b.getString("QUERY_SERVICE_ACTION");
                        DownloadServiceAction = b.getString("DOWNLOAD_SERVICE_ACTION");
                        String UMENG_CHANNEL = b.getString("UMENG_CHANNEL");
                        String versionName = app.getPackageManager().getPackageInfo(
                                app.getPackageName(), PackageManager.GET_RECEIVERS).versionName;
                        String sysVersion = android.os.Build.VERSION.RELEASE;
                        // For channel ch, version 1.0 and release 13 this builds ch|1.0|13, which
                        // the encoder below turns into ch%7C1.0%7C13.
                        SERVERTJSTRING = UMENG_CHANNEL + "|" + versionName + "|" + sysVersion;
                        SERVERTJSTRING = URLEncoder.encode(SERVERTJSTRING);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return manifest里面设置的ROOTURL字段值
     */
    public String getROOTURL() {
        return ROOTURL;
    }

    /**
     * @return manifest里面设置的APPNAME字段值
     */
    public String getAPPNAME() {
        return APPNAME;
    }

    /**
     * 获取指定接口名称的接口版本
     * 
     * @param interfaceName 接口名称
     * @return 指定接口名称的接口版本
     */
    public String getINTERFACEVERSION(String interfaceName) {
        String vs = INTERFACEVERSIONS.get(interfaceName);
        if (vs == null) {
            vs = INTERFACEVERSION;
        }
        return vs;
    }

    /**
     * @return 获取服务端统计字符串（URL编码后的 渠道|版本|系统版本）
     */
    public String getSERVERTJSTRING() {
        return SERVERTJSTRING;
    }

    /**
     * 获取全路径的地址
     * 
     * @param method 方法名
     * @return 全路径
     */
    public String getFullUrl(String method) {
        // Uses the method name as the interface name for the version lookup. With ROOTURL R,
        // method login, no login entry and default version android/1, the result is
        // R/login/android/1/ followed by the encoded statistics string and a final slash.
        return getROOTURL() + "/" + method + "/" + getINTERFACEVERSION(method) + "/"
                + getSERVERTJSTRING() + "/";
    }

    /**
     * @return 获取设备ID
     */
    public String getDEVICEID() {
        // Returns an empty string when there is no application.
        String string = "";
        if (app != null) {
            final String DIDKEY = "DEVICE.ID";
            SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
            string = sp.getString(DIDKEY, "");
            // The first call with no stored value creates a random UUID and commits it
            // synchronously under DEVICE.ID, in preferences named after the package. Later calls
            // therefore return the same id.
            if (string == null || string.length() <= 0) {
                string = UUID.randomUUID().toString();
                sp.edit().putString(DIDKEY, string).commit();
            }
        }
        return string;
    }

    /**
     * 发出notifyDataSetChanged
     */
    public void notifyDataSetChanged() {
        if (act != null) {
            // The update is posted to the activity's handler, so it runs later on that handler's
            // thread; act is checked again inside because onDestroy may clear it before the
            // runnable runs.
            act.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (act != null) {
                        act.onUpdateViewsWithActModel(KxActModel.this);
                    }
                }
            });
        }
    }

    protected ActDownloadModel downloadModel = null;
    protected ActQueryModel queryModel = null;
    protected KxLoadImageHelper loadHelper;

    private class ActDownloadModelImp extends ActDownloadModel {

        protected ActDownloadModelImp(KxApplication app) {
            super(app);
        }
    }

    private class ActQueryModelImp extends ActQueryModel {

        protected ActQueryModelImp(KxApplication app) {
            // Passes a new QueryStatus, which as an inner class reads this model's queryActions
            // and posts to its mainHandler.
            super(app, new QueryStatus());
        }

    }

    /**
     * 设置下载service的action
     * 
     * @param action 下载service的action
     */
    public void setDownloadServiceAction(String action) {
        downloadModel.setDownloadServiceAction(action);
    }

    /**
     * 开始下载
     * 
     * @param bean 下载内容
     */
    public void startDownload(KxDownloadBean bean) {
        // A flag is recorded once and never removed here; the bean is passed to downloadModel even
        // when it is null or has no flag.
        if (bean != null && bean.downloadFlag() != null
                && !downloadFlags.contains(bean.downloadFlag())) {
            downloadFlags.add(bean.downloadFlag());
        }
        downloadModel.startDownload(bean);
    }

    /**
     * 开始加载图片
     * 
     * @param load 要加载的图片
     */
    public void startLoadImage(KxLoadImageHelper.KxLoadBean load) {
        if (load != null) {
            loadHelper.appendLoad(load);
        }
    }

    /**
     * 设置查询service的action
     * 
     * @param action 查询service的Action
     */
    public void setQueryServiceAction(String action) {
        queryModel.setQueryServiceAction(action);
    }

    /**
     * 开始查询
     * 
     * @param method 查询的IMethod接口实现
     */
    public void startQuery(IMethod method) {
        // The action is recorded before the query starts, so callbacks that arrive right after the
        // start already pass the filter in QueryStatus.
        if (method != null && method.getAction() != null
                && !queryActions.contains(method.getAction())) {
            queryActions.add(method.getAction());
        }
        queryModel.startQuery(method);
    }

    /**
     * 取消查询
     * 
     * @param queryAction 查询对应的action。
     */
    public void cancelQuery(String queryAction) {
        if (queryAction != null) {
            // Removing the action first makes QueryStatus drop any callbacks still arriving for
            // it.
            queryActions.remove(queryAction);
        }
        queryModel.cancelQuery(queryAction);
    }

    /**
     * 是否正在查询
     * 
     * @param queryAction 查询对应的action。
     * @return 是否正在查询
     */
    public boolean isQuerying(String queryAction) {
        return queryModel.isQuerying(queryAction);
    }

    /**
     * Receives query callbacks through IQueryStatus.Stub and moves the accepted ones onto
     * mainHandler; queryCanceled has an empty body.
     */
    protected class QueryStatus extends IQueryStatus.Stub {

        /**
         * 当查询开始
         * 
         * @param queryAction 查询对应的action。
         * @param query 开始查询时返回的一个消息
         */
        public void queryStarted(String queryAction, String query) throws RemoteException {
            // Filters on the queryAction argument, whereas the end and progress callbacks filter
            // on the action held inside the result.
            if (queryActions.contains(queryAction)) {// 是自己的查询开始了
                Message msg = Message.obtain();
                msg.obj = query;
                msg.what = QUERYSTARTED;
                mainHandler.sendMessage(msg);
            }
        }

        /**
         * 主动取消查询
         * 
         * @param action 被取消的查询对应的action
         */
        public void queryCanceled(String action) throws RemoteException {
        }

        /**
         * 当查询结束
         * 
         * @param action 查询对应的action
         * @param queryResult 查询的结果
         */
        public void queryEnded(String action, QueryResult queryResult) throws RemoteException {
            // A null result, query or action is dropped rather than posted.
            if (queryResult != null && queryResult.getQuery() != null && queryResult.getQuery().getAction() != null
                    && queryActions.contains(queryResult.getQuery().getAction())) {// 是自己的查询结束了
                Message msg = Message.obtain();
                msg.obj = queryResult;
                msg.what = QUERYENDED;
                mainHandler.sendMessage(msg);
            }
        }

        /**
         * 某一个查询的进度
         * 
         * @param action 查询对应的action
         * @param queryResult 当前的查询结果
         */
        public void queryProgress(String action, QueryResult queryResult) throws RemoteException {
            if (queryResult != null && queryResult.getQuery() != null && queryResult.getQuery().getAction() != null
                    && queryActions.contains(queryResult.getQuery().getAction())) {// 是自己的查询有进度了
                Message msg = Message.obtain();
                msg.obj = queryResult;
                msg.what = QUERYPROGRESS;
                mainHandler.sendMessage(msg);
            }
        }
    }
}
