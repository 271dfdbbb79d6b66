/*
 * Fetches the user's followed flights and unfollows one by sid, holding the list in the volatile
 * flightStatus field that PlaneFlightStatusDetailActModel reads through isInFlightStatus. A fetch
 * first swaps in an empty list, and its reply builds a new list on a background thread and swaps
 * that in whole. An unfollow stores its sid in unFollowSid; on success deleteFlightStatusWithSid
 * publishes a copy without that entry. Because lists are replaced instead of edited, a reader
 * still holding the old reference keeps a list this class no longer changes.
 */
package com.quavitia.model.plane;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneFollowedFlightListActModel extends KxActModel {
    public static final String HttpPlaneFollowedFlightList_QueryAction = "PlaneFollowedFlightListActModel.HttpPlaneFollowedFlightList_QueryAction";
    public static final String HttpPlaneFlightUnFollow_QueryAction = "PlaneFollowedFlightListActModel.HttpPlaneFlightUnFollow_QueryAction";

    /**
     * Read when the unfollow reply arrives; one value is enough because a second unfollow returns
     * while one is in flight.
     */
    private String unFollowSid;

    private volatile ArrayList<PlaneFlightStatus> flightStatus = new ArrayList<PlaneFlightStatus>();

    public ArrayList<PlaneFlightStatus> getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(ArrayList<PlaneFlightStatus> flightStatus) {
        this.flightStatus = flightStatus;
    }

    public PlaneFollowedFlightListActModel(KxApplication kxApp) {
        super(kxApp);
    }

    /**
     * Membership is by equals; null always gives false.
     */
    public boolean isInFlightStatus(PlaneFlightStatus fs) {
        if (fs != null) {
            return flightStatus.contains(fs);
        }
        return false;
    }

    /**
     * Works on a copy and removes the first entry whose non-empty mSid equals sid, then publishes
     * the copy and notifies; e.g. [A sid "1", B sid "2"] with "2" becomes [A]. With no match,
     * nothing changes and no notification is sent. The break right after remove keeps the iterator
     * from advancing over the modified copy, which would throw ConcurrentModificationException.
     */
    public synchronized void deleteFlightStatusWithSid(String sid) {
        ArrayList<PlaneFlightStatus> copy = new ArrayList<PlaneFlightStatus>(flightStatus);
        Iterator<PlaneFlightStatus> iterator = copy.iterator();
        while (iterator.hasNext()) {
            PlaneFlightStatus hs = iterator.next();
            if (!Tools.isEmpty(hs.mSid) && hs.mSid.equals(sid)) {
                copy.remove(hs);
                flightStatus = copy;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 请求已关注的航班动态
     */
    public void httpPlaneFollowedFlightList() {
        // The list is emptied before the in-flight check, so even a skipped call clears what
        // isInFlightStatus sees until the reply arrives.
        flightStatus = new ArrayList<PlaneFlightStatus>();

        if (isQuerying(HttpPlaneFollowedFlightList_QueryAction)) {
            return;
        }

        GetMethod getMethod = new GetMethod();
        getMethod.setAction(HttpPlaneFollowedFlightList_QueryAction);
        getMethod.setUrl(getFullUrl("getfollowflightlist"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
        }
        getMethod.setParams(params);

        startQuery(getMethod);
    }

    /**
     * 取消请求已关注的航班动态
     */
    public void cancelHttpPlaneFollowedFlightList() {
        if (isQuerying(HttpPlaneFollowedFlightList_QueryAction)) {
            cancelQuery(HttpPlaneFollowedFlightList_QueryAction);
        }
    }

    /**
     * 请求取消关注已过期的航班
     */
    public void httpPlaneFlightUnFollow(String sid) {
        if (isQuerying(HttpPlaneFlightUnFollow_QueryAction)) {
            return;
        }
        unFollowSid = sid;

        GetMethod getMethod = new GetMethod();
        getMethod.setAction(HttpPlaneFlightUnFollow_QueryAction);
        getMethod.setUrl(getFullUrl("unfollowflight"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", getAPPNAME());
        params.put("deviceid", getDEVICEID());
        PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
        if (userInfo != null) {
            params.put("token", userInfo.getToken());
        }
        params.put("sid", sid);
        getMethod.setParams(params);

        startQuery(getMethod);
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpPlaneFollowedFlightList_QueryAction.equals(queryResult.getQuery().getAction())) {
                    String code = queryResult.getApiCode();
                    if ("10000".equals(code)) {
                        // The new list is swapped in only when data is an array; another code or
                        // non-array data leaves the emptied list, and listeners are notified
                        // either way.
                        ArrayList<PlaneFlightStatus> tmp = new ArrayList<PlaneFlightStatus>();
                        Object object = queryResult.getObjectWithJsonKey("data");
                        if (object != null && object instanceof JSONArray) {
                            JSONArray arr = (JSONArray) object;
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.optJSONObject(i);
                                PlaneFlightStatus fs = new PlaneFlightStatus(obj);
                                // Every entry from this endpoint is marked followed and
                                // followable.
                                fs.mFollowed = true;
                                fs.mCanFollow = true;
                                tmp.add(fs);
                            }
                            flightStatus = tmp;
                        }
                    }
                    notifyDataSetChanged();
                } else if (HttpPlaneFlightUnFollow_QueryAction.equals(queryResult.getQuery().getAction())
                        && "10000".equals(queryResult.getApiCode())) {
                    deleteFlightStatusWithSid(unFollowSid);
                }
            }
        }).start();
    }
}
