/*
 * Builds a train order submission and sends it as a POST request, then receives its completion
 * callback. sendPayOrder skips the call while a query under the same action name is still running;
 * otherwise it sends the app name and device id as key-value params and one "content" param. That
 * content is the JSON object from getJSONObjectContent, which merges the train, the chosen seat,
 * the contact, the passenger array and the departure date. For sleeper seats it adds berth prices
 * that getJSONObjectSeat picks from the train's price map. cancelHttpHuocheOperation and
 * onQueryCompleled use the same action name to find this request.
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuochePayOrderActModel extends KxActModel{

    public HuochePayOrderActModel(KxApplication app) {
        super(app);
    }

    /**
     * This action name is the key passed to isQuerying, setAction and cancelQuery, and the value
     * completed results are matched against, so all of them must use this one constant.
     */
    public static final String HttpHuochePayOrderActModel_QueryAction = "HttpHuochePayOrderActModel_QueryAction";
    /**
     * 发送预定请求
     * @param mHuoche
     * @param mHuocheSeat
     * @param contact
     * @param array
     * @param time
     */
    public void sendPayOrder(Huoche mHuoche,HuocheSeat mHuocheSeat,JSONObject contact,JSONArray array,String time){
        // A second call made while the first request is still pending is dropped without any
        // notice, so no two order submissions of this model are in flight at once.
        if(!isQuerying(HttpHuochePayOrderActModel_QueryAction)){
            PostMethod method = new PostMethod();
            method.setAction(HttpHuochePayOrderActModel_QueryAction);
            method.setUrl(getFullUrl("trainSubmitOrder"));

            // The common params go in through setKeyValueParams and the order body through
            // setParams, so the two maps are kept apart.
            HashMap<String,String>  paramsDev = new HashMap<String,String>();//公共参数
            paramsDev.put("appname", getAPPNAME());
            paramsDev.put("deviceid", getDEVICEID());

            HashMap<String,String>  params = new HashMap<String,String>();
            // The whole order travels as one serialized JSON string under the single key
            // "content".
            params.put("content", getJSONObjectContent(mHuoche, mHuocheSeat, contact, array, time).toString());
            method.setKeyValueParams(paramsDev);
            method.setParams(params);													
			startQuery(method);//发送查询
        }
    }

    /**
     * 获取详细数据
     * @param mHuoche
     * @param mHuocheSeat
     * @param contact
     * @param array
     * @param time
     * @return
     */
    private JSONObject getJSONObjectContent(Huoche mHuoche,HuocheSeat mHuocheSeat,JSONObject contact,JSONArray array,String time){
        // Every put sits inside one try, so a JSONException stops at the failing field, and the
        // object is returned holding only the fields added before it.
        JSONObject content = new JSONObject();//订单对象
        try {
            content.put("contact", contact);
            content.put("traincode", mHuoche.getName());
            content.put("fromstation", mHuoche.getDepart());
            content.put("tostation", mHuoche.getArrive());
            content.put("fromdate", time);
            content.put("fromtime", mHuoche.getDeparttime());
            content.put("etime",mHuoche.getArrivetime());
            // With no arrival time, the arrival date edate is the same as the departure date.
            if(Tools.isEmpty(mHuoche.getArrivetime())) {
                content.put("edate", time);
            } else {
            	 /* 判断arrivetiem是否包含‘第’与‘天’ */
                if(mHuoche.getArrivetime().contains("第") && mHuoche.getArrivetime().contains("天")) {
                    /* 截取 天 */
                    String ledays = mHuoche.getArrivetime().substring(mHuoche.getArrivetime().indexOf("第" )+ 1,  mHuoche.getArrivetime().indexOf( "天"));
                    // The text between "第" and "天" must be an integer, since Integer.valueOf
                    // throws NumberFormatException otherwise, and the JSONException catch does not
                    // handle that.
                    int before = Integer.valueOf(ledays);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//创建格式化时间对象
                    Date startDate = null;
                    try {
                        // The departure date must be in yyyy-MM-dd form for the parse to succeed.
                        startDate = formatter.parse(time);//转换时间
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                    Calendar mCalendar = Calendar.getInstance();//产生一个Calendar对象
                    mCalendar.setTime(startDate);
                    // With "第2天", two days are added to the departure date, and Calendar carries
                    // the result over month and year ends.
                    mCalendar.add(Calendar.DAY_OF_MONTH, before);//天数往后推几天(处理天)
                    long arrTime = mCalendar.getTimeInMillis();//转换成毫秒
                    Date date = new Date(arrTime);//生成Date对象
                    String dateString = formatter.format(date);//输出即可想要的
                    content.put("edate", dateString);
                } else {
                	 /* 不是正常格式 */
                    content.put("edate", time);
                }
            }
            // The seat code is rewritten only here: "yw" becomes "ywx" and "rw" becomes "rwx",
            // while any other type, including "gjrw", is sent as it is.
            String firstSeat = mHuocheSeat.getType();//座位对象类型
            // 硬卧、软卧转换为对应的铺位代码
            if (!Tools.isEmpty(firstSeat)) {
                if (firstSeat.equals("yw")) {
                    firstSeat = "ywx";
                }else if(firstSeat.equals("rw")){
                    firstSeat = "rwx";
                }
            }
            content.put("seatcode",firstSeat);
            // Concatenating with "" sends the price and the passenger count as strings; cnt equals
            // the number of entries in the passengers array.
            content.put("seatprice", "" + mHuocheSeat.getPrice());
            content.put("cnt", "" + array.length());
            // 卧铺附带其他铺位价格
            if (!Tools.isEmpty(mHuocheSeat.getType()) && (mHuocheSeat.getType().equals("yw") || mHuocheSeat.getType().equals("rw") || mHuocheSeat.getType().equals("gjrw"))) {
                content.put("backseat",getJSONObjectSeat(mHuoche, mHuocheSeat, mHuocheSeat.getType()));
            } else {
                // A non-sleeper seat sends backseat as an empty string, not as an empty JSON
                // object.
                content.put("backseat","");
            }
            content.put("passengers", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取卧铺其他铺位的价格
     * @param mHuoche
     * @param mHuocheSeat
     * @param firstSeat
     * @return
     */
    private JSONObject getJSONObjectSeat(Huoche mHuoche,HuocheSeat mHuocheSeat,String firstSeat) {
        JSONObject jsonObject = new JSONObject();
        // A missing train or price map gives an empty object, so backseat is then sent as {}.
        if (mHuoche == null || mHuoche.getPrices() == null) {  // 空处理
            return jsonObject;
        }
        HashMap<String, String> priceMap = mHuoche.getPrices();
        if (priceMap.isEmpty()) {  // 空处理
            return jsonObject;
        }
        Iterator<Map.Entry<String, String>> iter = priceMap.entrySet().iterator();
        // Each sleeper type keeps only its own price keys: "yw" keeps "yws" and "ywz", "rw" keeps
        // "rws", and "gjrw" keeps "gjrws". Any other type returns an empty object.
        if(firstSeat.equals("yw")){  //  "yw"为硬卧
            while (iter.hasNext()) {
                Map.Entry<String,String> entry = iter.next();
                String key = entry.getKey();  // 上铺下铺
                String value = entry.getValue();  // 价格

                // Keys are copied with their price values unchanged, so for a map holding "yws",
                // "ywz" and "rws", a "yw" seat gets just the first two.
                if (!Tools.isEmpty(key) && (key.equals("yws") || key.equals("ywz"))){
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if(firstSeat.equals("rw")) {
                while (iter.hasNext()) {
                    Map.Entry<String,String> entry = iter.next();
                    String key = entry.getKey();  // 上铺下铺
                    String value = entry.getValue();  // 价格
                    if (!Tools.isEmpty(key) && key.equals("rws")){
                        try {
                            jsonObject.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if(firstSeat.equals("gjrw")) {
                    while (iter.hasNext()) {
                        Map.Entry<String,String> entry = iter.next();
                        String key = entry.getKey();  // 上铺下铺
                        String value = entry.getValue();  // 价格
                        if (!Tools.isEmpty(key) && key.equals("gjrws")){
                            try {
                                jsonObject.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


        return jsonObject;
    }

    /**
	 * 取消查询
	 */
	public void cancelHttpHuocheOperation(){
		// The action is checked first, so cancelling when nothing is pending does nothing.
		if(isQuerying(HttpHuochePayOrderActModel_QueryAction)){//判读是否在查询中
			cancelQuery(HttpHuochePayOrderActModel_QueryAction);//取消查询
		}
	}

    /**
     * 查询返回结果
     * @param queryResult
     */
    @Override
    protected void onQueryCompleled(QueryResult queryResult) {
        // The base class handles the result before this model does.
        super.onQueryCompleled(queryResult);
        // Results from queries with other action names pass through untouched.
        if (queryResult != null && queryResult.getQuery().getAction().equals(HttpHuochePayOrderActModel_QueryAction)) {
            String code = queryResult.getApiCode();
            if (!Tools.isEmpty(code) && code.equals("10000")){
            }
        }
    }
}
