/*
 * Posts a user name to a verification endpoint and reports the outcome to one registered listener.
 * appname and deviceid go as key-value parameters, while the body parameter content carries a JSON
 * object with deviceid and uname. The reply is handled on a background thread: for code "10000"
 * the listener gets an empty message and the code, for any other code the data:msg text and the
 * code.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneForgotPasswordActModel extends KxActModel {
    public static final String HttpPlaneVerification_QueryAction = "PlaneForgotPasswordActModel.HttpPlaneVerification_QueryAction";

    /**
     * Called on a background thread, so an implementation must switch to the UI thread before
     * touching views.
     */
    public interface PlaneForgotPasswordActModelListener {
        public void onPlaneVerificationComplement(String msg, String errCode);
    }

    /**
     * Only one listener is held; while it is null results are dropped, though notifyDataSetChanged
     * still runs.
     */
    private PlaneForgotPasswordActModelListener planeForgotPasswordActModelListener;

    public void setPlaneForgotPasswordActModelListener(PlaneForgotPasswordActModelListener planeForgotPasswordActModelListener) {
        this.planeForgotPasswordActModelListener = planeForgotPasswordActModelListener;
    }

    public PlaneForgotPasswordActModel(KxApplication kxApp) {
        super(kxApp);
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpPlaneVerification_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    if ("10000".equals(code)) {
                        if (planeForgotPasswordActModelListener != null) {
                            planeForgotPasswordActModelListener.onPlaneVerificationComplement("", code);
                        }
                    } else {
                        // For other codes the server's data:msg text is handed over with the code,
                        // so the listener can show why verification failed.
                        String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
                        if (planeForgotPasswordActModelListener != null) {
                            planeForgotPasswordActModelListener.onPlaneVerificationComplement(msg, code);
                        }
                    }
                    // Runs after the listener for every reply with this action, whatever the code.
                    notifyDataSetChanged();
                }
            }
        }).start();
    }

    /**
     * 请求验证用户名
     */
    public void httpPlaneVerification(String uname) {
        // A second call while a verification is in flight is dropped, not queued.
        if (isQuerying(HttpPlaneVerification_QueryAction)) {
            return;
        }

        PostMethod post = new PostMethod();
        post.setAction(HttpPlaneVerification_QueryAction);
        post.setUrl(getFullUrl("usercenterverification"));

        HashMap<String, String> kvparams = new HashMap<String, String>();
        kvparams.put("appname", getAPPNAME());
        kvparams.put("deviceid", getDEVICEID());
        post.setKeyValueParams(kvparams);

        // request body: JSON content with device id and user name
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever the object held
        // at that point.
        try {
            obj.put("deviceid", getDEVICEID());
            obj.put("uname", uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("content", obj.toString());
        post.setParams(params);

        startQuery(post);
    }

    /**
     * 取消请求验证用户名
     */
    public void cancelHttpPlaneVerification() {
        if (isQuerying(HttpPlaneVerification_QueryAction)) {
            cancelQuery(HttpPlaneVerification_QueryAction);
        }
    }
}
