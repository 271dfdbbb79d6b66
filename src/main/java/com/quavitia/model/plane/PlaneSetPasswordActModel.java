/*
 * Posts a new password together with the user name and verification code, with no login token, and
 * hands the result to a listener. A request is skipped while another is running; the reply is
 * matched by its action on a new thread, the message and code go to the listener and data changes
 * are notified.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码后，用短信验证码(usercenterverification发出)设置新密码
 */
public class PlaneSetPasswordActModel extends KxActModel {
    public static final String HttpPlaneSetPassword_QueryAction = "PlaneSetPasswordActModel.HttpPlaneSetPassword_QueryAction";

    public interface PlaneSetPasswordActModelListener {
        /**
         * apiMessage is empty for code 10000, otherwise the reply's data:msg string.
         */
        public void onPlaneSetPasswordComplement(String apiMessage, String apiCode);
    }

    private PlaneSetPasswordActModelListener planeSetPasswordActModelListener;

    public void setPlaneSetPasswordActModelListener(PlaneSetPasswordActModelListener listener) {
        this.planeSetPasswordActModelListener = listener;
    }

    public PlaneSetPasswordActModel(KxApplication kxApp) {
        super(kxApp);
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);

        // The listener is called on this new thread, not on the thread that delivered the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpPlaneSetPassword_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    String msg = "10000".equals(code) ? "" : (String) queryResult.getObjectWithJsonKey("data:msg");
                    if (planeSetPasswordActModelListener != null) {
                        planeSetPasswordActModelListener.onPlaneSetPasswordComplement(msg, code);
                    }
                    notifyDataSetChanged();
                }
            }
        }).start();
    }

    public void httpPlaneSetPassword(String uname, String verification, String password) {
        if (isQuerying(HttpPlaneSetPassword_QueryAction)) {
            return;
        }

        PostMethod post = new PostMethod();
        post.setAction(HttpPlaneSetPassword_QueryAction);
        post.setUrl(getFullUrl("usercentersetpassword"));

        // Only appname and deviceid travel as key-value params; the user name, code and password
        // go as a JSON string under content.
        HashMap<String, String> kvparams = new HashMap<String, String>();
        kvparams.put("appname", getAPPNAME());
        kvparams.put("deviceid", getDEVICEID());
        post.setKeyValueParams(kvparams);

        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceid", getDEVICEID());
            obj.put("uname", uname);
            obj.put("verification", verification);
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("content", obj.toString());
        post.setParams(params);

        startQuery(post);
    }

    public void cancelHttpPlaneSetPassword() {
        if (isQuerying(HttpPlaneSetPassword_QueryAction)) {
            cancelQuery(HttpPlaneSetPassword_QueryAction);
        }
    }
}
