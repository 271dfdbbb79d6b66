/*
 * Holds a set of order parameters (merchant id, order id, amount, notification URL, expiry and
 * split settings) as plain fields. An instance is filled either through its setters or by parsing
 * a JSON object string in the second constructor, whose keys match the field names exactly. All
 * values are strings except amount, which is an int. toString builds a one-line dump of a subset
 * of the fields.
 */
package com.quavitia.liandongyoushi;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LianDongYouShi {
    private String mer_id;
    private String sign_type;
    private String notify_url;
    private String order_id;
    /**
     * Kept as an int; the JSON path fills it through optInt, which takes numbers or numeric
     * strings and yields 0 for a missing or non-numeric key.
     */
    private int amount;
    private String mer_priv;
    private String expire_time;
    private String split_type;
    private String split_data;
    private String split_category;
    private String date;

    /**
     * Leaves every String field null and amount at 0 until the setters are called.
     */
    public LianDongYouShi() {

    }

    public LianDongYouShi(String jsonStr) {
        // If the text fails the JSON check, the object keeps the same defaults as the no-argument
        // constructor: null strings and a zero amount.
        if (!LDYSHttpUtil.isJsonString(jsonStr)) {
            return;
        }

        try {
            // nextValue returns the first value in the text, and the cast requires it to be a JSON
            // object.
            JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
            if (json != null) {
                // optString returns an empty string for an absent key, so once parsing succeeds
                // none of these fields is left null.
                this.mer_id = json.optString("mer_id");
                this.sign_type = json.optString("sign_type");
                this.notify_url = json.optString("notify_url");
                this.order_id = json.optString("order_id");
                this.amount = json.optInt("amount");
                this.mer_priv = json.optString("mer_priv");
                this.expire_time = json.optString("expire_time");
                this.split_type = json.optString("split_type");
                this.split_data = json.optString("split_data");
                this.split_category = json.optString("split_category");
                this.date = json.optString("date");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMer_priv() {
        return mer_priv;
    }

    public void setMer_priv(String mer_priv) {
        this.mer_priv = mer_priv;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getSplit_type() {
        return split_type;
    }

    public void setSplit_type(String split_type) {
        this.split_type = split_type;
    }

    public String getSplit_data() {
        return split_data;
    }

    public void setSplit_data(String split_data) {
        this.split_data = split_data;
    }

    public String getSplit_category() {
        return split_category;
    }

    public void setSplit_category(String split_category) {
        this.split_category = split_category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Fields from mer_id through split_type are included; split_data, split_category and date
        // are left out of this string.
        String myStr = "mer_id=" + mer_id +
                " sign_type= " + sign_type +
                " notify_url = " + notify_url +
                " order_id = " + order_id +
                " amount = " + amount +
                " mer_priv = " + mer_priv +
                " expire_time= " + expire_time +
                " split_type = " + split_type;
        return myStr;
    }
}
