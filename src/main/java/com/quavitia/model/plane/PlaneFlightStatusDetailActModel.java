/*
 * Loads one flight-status record by sid, follows it and unfollows it, keeping the record in
 * flightStatus and its server sid in detailSid. Each request is a GET whose action constant is
 * also the key passed to isQuerying and cancelQuery, so a second call with the same action is
 * dropped while one is running. onQueryCompleled matches on that action on a new background
 * thread. A detail reply fills flightStatus and asks the followed-list model whether the flight is
 * followed. A follow or unfollow reply updates mFollowed and mSid and broadcasts the record so
 * list models can sync, or toasts the server message through the activity's handler.
 */
package com.quavitia.model.plane;

import android.content.Intent;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneFlightStatusDetailActModel extends KxActModel {
    /**
     * Sent after a successful follow; PlaneFlightStatusListActModel registers for this action and
     * the unfollow one below.
     */
    public static final String FollowedFlightStatusBroadcast = "PlaneFlightStatusDetailActModel.FollowedFlightStatusBroadcast";
    public static final String UnFollowedFlightStatusBroadcast = "PlaneFlightStatusDetailActModel.UnFollowedFlightStatusBroadcast";
    /**
     * Extra key under which both broadcasts carry the updated PlaneFlightStatus, read back with
     * getParcelableExtra.
     */
    public static final String FlightStatus = "PlaneFlightStatusDetailActModel.FlightStatus";

    /**
     * These action names are the keys for isQuerying and cancelQuery and the tag onQueryCompleled
     * matches on to pick a handler.
     */
    public static final String HttpPlaneFlightStatusDetail_QueryAction = "PlaneFlightStatusDetailActModel.HttpPlaneFlightStatusDetail_QueryAction";
    public static final String HttpPlaneFlightStatusFollow_QueryAction = "PlaneFlightStatusDetailActModel.HttpPlaneFlightStatusFollow_QueryAction";
    public static final String HttpPlaneFlightStatusUnFollow_QueryAction = "PlaneFlightStatusDetailActModel.HttpPlaneFlightStatusUnFollow_QueryAction";

    /**
     * Sent as sid by the detail and unfollow requests; a successful follow overwrites it with the
     * sid the server returns.
     */
    private String detailSid = "";

    /**
     * Created by the detail reply if still null; follow returns without a request while it is
     * null.
     */
    private PlaneFlightStatus flightStatus;

    public String getDetailSid() {
        return detailSid;
    }

    public void setDetailSid(String detailSid) {
        this.detailSid = detailSid;
    }

    public PlaneFlightStatus getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(PlaneFlightStatus flightStatus) {
        this.flightStatus = flightStatus;
    }

    public PlaneFlightStatusDetailActModel(KxApplication kxApp) {
        super(kxApp);
    }

    /**
     * 请求航班动态详情
     */
    public void httpPlaneFlightStatusDetail() {
        // Drops the call while a detail request is already in flight, so repeated calls don't
        // stack requests.
        if (isQuerying(HttpPlaneFlightStatusDetail_QueryAction)) {
            return;
        }

        GetMethod getMethod = new GetMethod();
        getMethod.setAction(HttpPlaneFlightStatusDetail_QueryAction);
        getMethod.setUrl(getFullUrl("getfollowflightdetail"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        // The token is added only when a logged-in user is stored; otherwise the request carries
        // just appname, deviceid and sid.
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
        }
        params.put("sid", detailSid);
        getMethod.setParams(params);

        startQuery(getMethod);
    }

    /**
     * 取消请求航班动态详情
     */
    public void cancelHttpPlaneFlightStatusDetail() {
        if (isQuerying(HttpPlaneFlightStatusDetail_QueryAction)) {
            cancelQuery(HttpPlaneFlightStatusDetail_QueryAction);
        }
    }

    /**
     * 请求关注航班动态
     */
    public void httpPlaneFlightStatusFollow() {
        // Follow reads route, date and flight number from this record, so it needs a loaded or set
        // flightStatus.
        if (flightStatus == null) {
            return;
        }
        if (isQuerying(HttpPlaneFlightStatusFollow_QueryAction)) {
            return;
        }

        GetMethod getMethod = new GetMethod();
        getMethod.setAction(HttpPlaneFlightStatusFollow_QueryAction);
        getMethod.setUrl(getFullUrl("followflight"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
        }
        // The flight is identified by depart, arrive, date and fn rather than by sid, because the
        // follow reply is what supplies the sid.
        params.put("depart", flightStatus.mDepart);
        params.put("arrive", flightStatus.mArrive);
        params.put("date", flightStatus.mDate);
        params.put("fn",flightStatus.mFn);
        getMethod.setParams(params);

        startQuery(getMethod);
    }

    /**
     * 取消请求关注航班动态
     */
    public void cancelHttpPlaneFlightStatusFollow() {
        if (isQuerying(HttpPlaneFlightStatusFollow_QueryAction)) {
            cancelQuery(HttpPlaneFlightStatusFollow_QueryAction);
        }
    }

    /**
     * 请求取消关注航班动态
     */
    public void httpPlaneFlightStatusUnFollow() {
        if (isQuerying(HttpPlaneFlightStatusUnFollow_QueryAction)) {
            return;
        }

        GetMethod getMethod = new GetMethod();
        getMethod.setAction(HttpPlaneFlightStatusUnFollow_QueryAction);
        getMethod.setUrl(getFullUrl("unfollowflight"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
        }
        // Uses detailSid, which comes from setDetailSid or from a successful follow.
        params.put("sid", detailSid);
        getMethod.setParams(params);

        startQuery(getMethod);
    }

    /**
     * 取消请求取消关注航班动态
     */
    public void cancelHttpPlaneFlightStatusUnFollow() {
        if (isQuerying(HttpPlaneFlightStatusUnFollow_QueryAction)) {
            cancelQuery(HttpPlaneFlightStatusUnFollow_QueryAction);
        }
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);

        // The reply is handled off the calling thread; notifyDataSetChanged is called from here,
        // while toasts are posted to the activity's handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpPlaneFlightStatusDetail_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    // Only API code "10000" changes state; any other code leaves the record as it
                    // was and skips the notification.
                    if ("10000".equals(code)) {
                        Object object = queryResult.getObjectWithJsonKey("data");
                        if (object != null && object instanceof JSONArray) {
                            JSONArray arr = (JSONArray) object;
                            // Only the first element of the data array is used; an empty or
                            // non-array data field leaves flightStatus unchanged but still
                            // notifies.
                            if (arr.length() > 0) {
                                JSONObject obj = arr.optJSONObject(0);
                                // An existing instance is kept and filled in place by
                                // setJSONObject.
                                if (flightStatus == null) {
                                    flightStatus = new PlaneFlightStatus();
                                }
                                flightStatus.setJSONObject(obj);
                                flightStatus.mCanFollow = true;

                                // Followed state comes from the first live
                                // PlaneFollowedFlightListActModel via contains, i.e. equals; if no
                                // such model exists, mFollowed keeps its previous value.
                                ArrayList<KxActModel> list = KxApplication.getActModelWithClass(PlaneFollowedFlightListActModel.class);
                                if (list.size() > 0) {
                                    PlaneFollowedFlightListActModel fmodel = (PlaneFollowedFlightListActModel) list.get(0);
                                    flightStatus.mFollowed = fmodel.isInFlightStatus(flightStatus);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                } else if (HttpPlaneFlightStatusFollow_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    if ("10000".equals(code)) {
                        flightStatus.mFollowed = true;

                        // The new sid at data:sid goes into both detailSid and the record, so a
                        // later unfollow and the broadcast both carry it.
                        detailSid = (String) queryResult.getObjectWithJsonKey("data:sid");
                        flightStatus.mSid = detailSid;

                        // Receivers find their copy of this flight with equals and copy mSid and
                        // mFollowed from the extra.
                        Intent bi = new Intent(FollowedFlightStatusBroadcast);
                        bi.putExtra(PlaneFlightStatusDetailActModel.FlightStatus, getFlightStatus());
                        app.sendBroadcast(bi);

                        notifyDataSetChanged();
                    } else {
                        // Failure is shown only while an activity is attached: the data:msg text
                        // if it is a non-empty String, otherwise the fixed fallback text.
                        if (act != null) {
                            Object obj = queryResult.getObjectWithJsonKey("data:msg");
                            if (obj != null && obj instanceof String) {
                                final String msg = (String) obj;
                                // Posted to the activity's handler because a Toast has to be shown
                                // from a looper thread, and this code runs on a plain background
                                // thread.
                                act.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(act, msg.length() > 0 ? msg : "关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                act.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(act, "关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                } else if (HttpPlaneFlightStatusUnFollow_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    if ("10000".equals(code)) {
                        flightStatus.mFollowed = false;
                        // mSid is cleared on the record, while detailSid keeps the old value.
                        flightStatus.mSid = "";

                        Intent bi = new Intent(UnFollowedFlightStatusBroadcast);
                        bi.putExtra(PlaneFlightStatusDetailActModel.FlightStatus, getFlightStatus());
                        app.sendBroadcast(bi);

                        notifyDataSetChanged();
                    } else {
                        if (act != null) {
                            Object obj = queryResult.getObjectWithJsonKey("data:msg");
                            if (obj != null && obj instanceof String) {
                                final String msg = (String) obj;
                                act.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty server message falls back to the fixed
                                        // unfollow-failure text, the same rule as for follow.
                                        Toast.makeText(act, msg.length() > 0 ? msg : "取消关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                act.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(act, "取消关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
