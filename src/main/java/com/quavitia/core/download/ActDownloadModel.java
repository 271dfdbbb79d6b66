/*
 * Broadcast receiver base that launches a download by starting a service with an intent carrying
 * the request. setDownloadServiceAction must be called first, because startDownload builds the
 * intent from that action. The caller's bean is copied into a parcelable DownloadBeanImpl before
 * sending. onReceive does nothing until a subclass overrides it.
 */
package com.quavitia.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavitia.core.KxApplication;

public abstract class ActDownloadModel extends BroadcastReceiver {
    protected KxApplication app = null;
    protected String downloadServiceAction = null;

    protected ActDownloadModel(KxApplication app) {
        this.app = app;
    }

    public void setDownloadServiceAction(String action) {
        downloadServiceAction = action;
    }

    public void startDownload(final KxDownloadBean downloadBean) {
        if ((null == downloadServiceAction) || (downloadServiceAction.length() <= 0)) {
            try {
                throw new DownloadServiceException("没有设定DownloadServiceIntentAction，无法启动查询服务；请调用setDownloadServiceAction()进行设置");
            } catch (DownloadServiceException e) {
                e.printStackTrace();
            }
        }
        if (null == downloadBean) {
            try {
                throw new DownloadServiceException("DownloadBean不能为空");
            } catch (DownloadServiceException e) {
                e.printStackTrace();
            }
        }
        if (null != app) {
            Intent di = new Intent(downloadServiceAction);
            di.putExtra("com.quavitia.core.download.KxDownloadService.DownloadBean", new DownloadBeanImpl(downloadBean));
            // Restricting the intent to the app's own package makes the action resolve only to a
            // service inside this application.
            di.setPackage(app.getPackageName());
            app.startService(di);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
