/*
 * Fetches the weather for one city over HTTP and holds the parsed PlaneWeather list for whatever
 * observes this model. httpPlaneCityWeather empties the current list, notifies, and starts a GET
 * carrying the app name, device id, an optional token and the city. onQueryCompleled then parses
 * the "data" array on a new thread, swaps in the new list and notifies again. Only API code
 * "10000" counts as success; other codes leave the list empty.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneUserInfo;
import com.quavitia.model.plane.bean.PlaneWeather;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneCityWeatherActModel extends KxActModel {

    /**
     * The same action key starts, tests and cancels the request, so while one weather query is
     * running, further calls to httpPlaneCityWeather do nothing.
     */
    public static final String HttpPlaneCityWeather_QueryAction = "PlaneCityWeatherActModel.HttpPlaneCityWeather_QueryAction";

    public PlaneCityWeatherActModel(KxApplication app) {
        super(app);
    }

    private String city = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private ArrayList<PlaneWeather> weathers = new ArrayList<PlaneWeather>();

    public ArrayList<PlaneWeather> getWeathers() {
        return weathers;
    }

    public void setWeathers(ArrayList<PlaneWeather> weathers) {
        this.weathers = weathers;
    }

    @Override
    protected void onQueryCompleled(final QueryResult queryResult) {
        super.onQueryCompleled(queryResult);
        // Parsing runs on a newly started thread, so notifyDataSetChanged is called from that
        // thread rather than from the one that delivered the result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String code = queryResult.getApiCode();
                if ("10000".equals(code)) {
                    ArrayList<PlaneWeather> tmp = new ArrayList<PlaneWeather>();
                    Object object = queryResult.getObjectWithJsonKey("data");
                    if (object != null && object instanceof JSONArray) {
                        JSONArray arr = (JSONArray) object;
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.optJSONObject(i);
                                PlaneWeather weather = new PlaneWeather(obj);
                                tmp.add(weather);
                            }
                            // The list is filled in tmp and assigned once, so readers of weathers
                            // never see it half built.
                            PlaneCityWeatherActModel.this.weathers = tmp;
                        }
                    }
                    // Called for every success code, even when "data" is not an array; weathers
                    // then keeps the list that was cleared before the request.
                    PlaneCityWeatherActModel.this.notifyDataSetChanged();
                }
            }
        }).start();
    }

    public void httpPlaneCityWeather() {
        if (!isQuerying(HttpPlaneCityWeather_QueryAction)) {
            // Observers see an empty list from here until a successful result arrives.
            this.weathers.clear();
            notifyDataSetChanged();
            GetMethod get = new GetMethod();
            get.setAction(HttpPlaneCityWeather_QueryAction);
            get.setUrl(getFullUrl("getTrainWeather"));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appname", getAPPNAME());
            params.put("deviceid", getDEVICEID());
            PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
            if (userInfo != null) {
                // The token is sent only when stored login info exists for the app.
                params.put("token", userInfo.getToken());
            }
            params.put("city", getCity());
            get.setParams(params);
            startQuery(get);
        }
    }

    public void cancelHttpPlaneCityWeather() {
        if (isQuerying(HttpPlaneCityWeather_QueryAction)) {
            cancelQuery(HttpPlaneCityWeather_QueryAction);
        }
    }

}
