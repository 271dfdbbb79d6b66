/*
 * Reads account fields once, in the constructor, from a QueryResult's root JSON object and exposes
 * them only through getters. The root supplies access_token, the nested "data" object supplies
 * real_name, cert_no, mobile and the address parts, and the "userinfo" object supplies uname and
 * token.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import org.json.JSONObject;

public class AlipayAccountResult {
	
	
	private String accessToken;
	private String uName;
	private String token;
	private String name;
	private String cardNumber;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String adderss;
	
	
	
	
	public AlipayAccountResult(QueryResult queryResult){
		
		Object object = queryResult.getObjectWithJsonKey("");
		// If the root is not a JSON object, every field stays null.
		if (object instanceof JSONObject) {
			 JSONObject obj = (JSONObject) object;
			 accessToken=obj.optString("access_token");
			 JSONObject objData =obj.optJSONObject("data");
			 // Without a "data" object these fields stay null, while a present object with a
			 // missing key gives an empty string from optString.
			 if(objData!=null){
				 name=objData.optString("real_name");
				 cardNumber=objData.optString("cert_no");
				 mobile=objData.optString("mobile");
				 province=objData.optString("province");
				 city=objData.optString("city");
				 area=objData.optString("area");
				 // The field and the JSON key are both spelled "adderss", so any change to the
				 // spelling has to be made on both sides together.
				 adderss= objData.optString("adderss");
				 
			 }
			 JSONObject userObject = obj.optJSONObject("userinfo");
			 // uName and token stay null when "userinfo" is absent.
			 if(userObject!=null ){
				  uName=userObject.optString("uname");
				  token=userObject.optString("token");
			 }
		}
		
		
	}


	public String getUname() {
		return uName;
	}


	public String getToken() {
		return token;
	}


	public String getName() {
		return name;
	}


	public String getCardNumber() {
		return cardNumber;
	}


	public String getMobile() {
		return mobile;
	}


	public String getProvince() {
		return province;
	}


	public String getCity() {
		return city;
	}


	public String getArea() {
		return area;
	}


	public String getAdderss() {
		return adderss;
	}


	public String getAccessToken() {
		return accessToken;
	}
	
	
	

}
