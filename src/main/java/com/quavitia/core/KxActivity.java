/*
 * Base activity that pairs each screen with a KxActModel and lays a blocking load overlay over its
 * content. onCreate looks up a model by activity class name in the KxApplication registry,
 * creating and storing one if none exists. It then attaches itself and asks the model to notify.
 * Lifecycle, query and download calls are forwarded to the model only when the model exists.
 * setContentView wraps the content in a RelativeLayout whose upper layer is the overlay, and
 * showLoadDialog and hideLoadDialog toggle it through the handler.
 */
package com.quavitia.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavitia.core.download.ActDownloadListener;
import com.quavitia.core.download.ActImageLoadListener;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.ActQueryListener;
import com.quavitia.core.query.IMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.plane.view.PlaneLoadView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class KxActivity extends Activity implements ActDownloadListener, ActQueryListener,
        ActImageLoadListener {

	protected KxApplication app = null;// 请为应用设置一个继承自KxApplication的Application
	protected KxActModel actModel;// 此Activity对应的业务类
    protected Handler handler = null;// 主线程的Handler，可用来向界面投递任务

	private RelativeLayout loadRoot;
    private PlaneLoadView loadDialog;
    /**
     * Set as soon as showLoadDialog is called, but cleared only when the runnable posted by
     * hideLoadDialog runs; while it is true, key presses are swallowed.
     */
    private boolean isLoadRootShowed;

    private KillSelfReceiver killSelfReceiver = new KillSelfReceiver();
    private RelativeLayout root;
    private View rootView;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID,null));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        // These params are replaced by match_parent ones inside setContentView(View).
        v.setLayoutParams(params);
        setContentView(v);
    }

    @Override
    public void setContentView(View v) {
        rootView = v;
        root = new RelativeLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(lp);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rlp);
        // The content is added before loadRoot, so the overlay is drawn above it.
        root.addView(rootView);
        loadRoot = new RelativeLayout(this);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadRoot.setLayoutParams(rlp);
        root.addView(loadRoot);
        // The full-size button behind the dialog is clickable, so while the overlay is visible it
        // takes touches that would otherwise reach the content.
        Button loadBg = new Button(this);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadBg.setLayoutParams(rlp);
        loadBg.setBackgroundColor(0xaa000000);
        loadRoot.addView(loadBg);
        try{
            // A non-null view that is not a PlaneLoadView makes this cast throw. The catch then
            // calls onCreateLoadDialog a second time and adds that view at wrap_content size. The
            // loadDialog field is left unset (null on a first call), so show and hide skip setData
            // and show.
            loadDialog=(PlaneLoadView)onCreateLoadDialog();
            if(loadDialog!=null){
                rlp = new RelativeLayout.LayoutParams(Tools.dp2px(this,260), ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadDialog.setLayoutParams(rlp);
                loadRoot.addView(loadDialog);
            }
        }catch (Exception e){
            View loadDialog = onCreateLoadDialog();
            if(loadDialog!=null){
                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadDialog.setLayoutParams(rlp);
                loadRoot.addView(loadDialog);
            }
        }

        // The overlay starts hidden, and INVISIBLE views receive no touches, so the content is
        // usable until showLoadDialog is called.
        loadRoot.setVisibility(View.INVISIBLE);

        super.setContentView(root);
    }

    public View findViewById(int id){
        // Searches only the wrapped content view, so overlay views are not found; calling it
        // before setContentView throws because rootView is still null.
        return rootView.findViewById(id);
    }

    protected View onCreateLoadDialog(){
        return null;
    }

    public boolean isLoadDialogShowed(){
        return isLoadRootShowed;
    }
    public void showLoadDialog(){
        // An empty array skips setData, so any text already set on the dialog stays.
        showLoadDialog(new String[0]);
    }
    public void showLoadDialog(String firstStr){
        final String[] strs = {firstStr};
        showLoadDialog(strs);
    }
    public void showLoadDialog(final  String[] strs){
        if(!isLoadRootShowed){
            // The flag is set before posting, so further calls made before the runnable runs post
            // nothing; handler exists only after onCreate.
            isLoadRootShowed = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(loadDialog!=null){
                        if(strs!=null&&strs.length>0)
                            loadDialog.setData(strs);
                        loadDialog.show();
                    }
                    loadRoot.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    public void hideLoadDialog(){
        if(isLoadRootShowed){
            // Each call made while the flag is still true posts another runnable, since the flag
            // is cleared only when one of them runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadRoot.setVisibility(View.INVISIBLE);
                    if(loadDialog!=null){
                        loadDialog.hide();
                    }
                    isLoadRootShowed = false;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, is consumed while the overlay flag is set.
        if(isLoadRootShowed) return true;
        return super.onKeyDown(keyCode, event);
    }

    public Handler getHandler() {
        return handler;
    }

    public KxActModel getActModel() {
        return actModel;
    }

    @Override
    public void onDownloadStart(KxDownloadBean bean) {

    }

    @Override
    public void onDownloadCompleled(KxDownloadBean bean) {

    }

    @Override
    public void onLoadImageCompleled(String loadFlag) {

    }

    @Override
    public void onQueryStart(String query) {

    }

    @Override
    public void onQueryCompleled(QueryResult result) {

    }

    /**
     * 子类可以重写这个方法来构造自己需要的KxActModel
     * 
     * @return 返回构造的KxActModel
     */
    protected KxActModel onCreateActModel() {
        return null;
    }

    /**
     * 模型发出了notifyDataSetChanged，
     * 子类可以来更新界面
     * 
     * @param actModel 发出通知的模型
     */
    public void onUpdateViewsWithActModel(KxActModel actModel) {

    }

    private void makeKxActModel(KxApplication app){
		actModel = onCreateActModel();
		if(actModel==null){
			// Falls back to a model with no overrides; the exception is thrown and caught only to
			// log its message as a warning under the short class name.
			actModel = new KxActModelImp(app);
			try {
				throw new KxApplicationException("重写KxActivity的onCreateActModel方法，可以扩展针对此Activity的KxActModel");
			} catch (KxApplicationException e) {
				Log.w(getComponentName().getShortClassName(), e.getMessage());
			}
		}
	}
    
    // 只收本应用发出的广播
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Before API 33 the two-argument overload is used, which takes no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the model is attached, because notifyDataSetChanged below posts to this
        // handler through getHandler.
        handler = new Handler();
        // Registered first so that unregisterReceiver in onDestroy always has a matching
        // registration.
        registerAppReceiver(killSelfReceiver, new IntentFilter("KxApplication.KillSelf"));
        Application appObject = getApplication();
        if (appObject != null && (appObject instanceof KxApplication)) {
            app = (KxApplication) appObject;
        }
        // Without a KxApplication, actModel stays null and every forwarding method below does
        // nothing.
        if (app == null) {
            try {
                throw new KxApplicationException("请为应用设置一个从KxApplication继承来的Application");
            } catch (KxApplicationException e) {
                e.printStackTrace();
            }
        } else {
            // 获取这个Activity对应的业务类
        	KxActModel am = KxApplication.getActModelWithActivityName(getComponentName().getClassName());
            // The registry is keyed by full class name, so every instance of this activity class
            // shares one model, and the onCreate call below hands it to the newest instance.
            if(am==null){
            	makeKxActModel(app);
            	KxApplication.putActModelWithActivityName(getComponentName().getClassName(), actModel);
            }else {
				actModel = am;
			}
            // Replaces any activity previously attached to a shared model; the notify then posts
            // an onUpdateViewsWithActModel call to this activity.
            actModel.onCreate(this);
            actModel.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (actModel != null) {
            actModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (actModel != null) {
            actModel.onPause();
        }
    }

    private class KillSelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each KxActivity registers its own receiver in onCreate, so one KillSelf broadcast
            // finishes every instance still alive.
            finish();
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
        unregisterReceiver(killSelfReceiver);
        if (actModel != null) {
            // The model detaches only if this activity is still the one attached.
            actModel.onDestroy(this);
        }
	}

    /**
     * 设置下载的service的action
     * 
     * @param action 下载的service的action
     */
    public void setDownloadServiceAction(String action) {
        if (actModel != null) {
            actModel.setDownloadServiceAction(action);
        }
    }

    /**
     * @param bean 下载的内容
     */
    protected void startDownload(KxDownloadBean bean) {
        if (actModel != null) {
            actModel.startDownload(bean);
        }
    }

    /**
     * 设置查询的service的action
     * 
     * @param action 查询的service的action
     */
    public void setQueryServiceAction(String action) {
        if (actModel != null) {
            actModel.setQueryServiceAction(action);
        }
    }

    /**
     * 开始查询
     * 
     * @param method 查询的方法
     */
    protected void startQuery(IMethod method) {
        if (actModel != null) {
            actModel.startQuery(method);
        }
    }

    /**
     * 取消查询
     * 
     * @param queryAction 需要取消的查询对应的action
     */
    protected void cancelQuery(String queryAction) {
        if (actModel != null) {
            actModel.cancelQuery(queryAction);
        }
    }

    /**
     * 是否正在查询
     * 
     * @param queryAction 需要判断的查询的action
     */
    protected void isQuerying(String queryAction) {
        if (actModel != null) {
            actModel.isQuerying(queryAction);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports start and stop to the NBSApplicationStateMonitor singleton.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * 内部类，什么也没有做
     */
    private class KxActModelImp extends KxActModel {

		/**
		 * Passing the application lets the base constructor read metadata, build the helper models
		 * and register for broadcasts.
		 */
		public KxActModelImp(KxApplication app) {
			super(app);
		}

	}
}
