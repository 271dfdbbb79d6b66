/*
 * Sends a password change for the logged-in user as a POST and reports the outcome to a listener.
 * httpPlaneChangePassword builds the request and skips it while one is already running;
 * onQueryCompleled picks out its reply on a new thread, passes the server message and code to the
 * listener, and notifies data changes.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneChangePasswordActModel extends KxActModel {
    public static final String HttpPlaneChangePassword_QueryAction = "PlaneChangePasswordActModel.HttpPlaneChangePassword_QueryAction";

    /**
     * error is empty when the code is 10000, otherwise the server's data:msg text.
     */
    public interface PlaneChangePasswordActModelListener {
        public void onPlaneChangePasswordComplement(String error, String apiCode);
    }

    private PlaneChangePasswordActModelListener planeChangePasswordActModelListener;

    public void setPlaneChangePasswordActModelListener(PlaneChangePasswordActModelListener listener) {
        this.planeChangePasswordActModelListener = listener;
    }

    public PlaneChangePasswordActModel(KxApplication kxApp) {
        super(kxApp);
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);

        // Handling runs on a new thread, so the listener and notifyDataSetChanged are called from
        // that thread, not the one that delivered the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpPlaneChangePassword_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    // Any code other than 10000 reads data:msg and casts it to String.
                    String msg = "10000".equals(code) ? "" : (String) queryResult.getObjectWithJsonKey("data:msg");
                    if (planeChangePasswordActModelListener != null) {
                        planeChangePasswordActModelListener.onPlaneChangePasswordComplement(msg, code);
                    }
                    notifyDataSetChanged();
                }
            }
        }).start();
    }

    /**
     * 修改登录用户的密码
     */
    public void httpPlaneChangePassword(String oldPassword, String password) {
        if (isQuerying(HttpPlaneChangePassword_QueryAction)) {
            return;
        }

        PostMethod post = new PostMethod();
        post.setAction(HttpPlaneChangePassword_QueryAction);
        post.setUrl(getFullUrl("usercenterchangepassword"));

        HashMap<String, String> kvparams = new HashMap<String, String>();
        kvparams.put("appname", getAPPNAME());
        kvparams.put("deviceid", getDEVICEID());
        // The token is sent only when stored user info exists.
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            kvparams.put("token", userInfo.getToken());
        }
        // appname, deviceid and token go in the key-value params, while the passwords travel in a
        // JSON string under content.
        post.setKeyValueParams(kvparams);

        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceid", getDEVICEID());
            obj.put("oldpassword", oldPassword);
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("content", obj.toString());
        post.setParams(params);

        startQuery(post);
    }

    public void cancelHttpPlaneChangePassword() {
        if (isQuerying(HttpPlaneChangePassword_QueryAction)) {
            cancelQuery(HttpPlaneChangePassword_QueryAction);
        }
    }
}
