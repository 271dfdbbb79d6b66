/*
 * Sends a "start" request with the app name, device id and, when a saved user exists, that user's
 * token as soon as the model is created, and sends two more requests on demand. The getjdconf
 * reply decides, by a random draw against the server's probability, whether the JDisStartListenr
 * is told to go on. The getappimages reply either empties the start-image directory or, on Wi-Fi,
 * downloads for each cover entry the image whose width plus height is closest to the screen's.
 * After each download or image load, the directory is pruned so the newer of two files is kept.
 */
package com.quavitia.model;

import android.util.Log;
import android.view.Display;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActModel extends KxActModel{
	public static final String HttpJDisStart_QueryAction 		= "WelcomeActModel.HttpJDisStart_QueryAction";
	public static final String HttpAppStart_QueryAction 		= "WelcomeActModel.HttpAppStart_QueryAction";
	public static final String HttpStartImage_QueryAction 		= "WelcomeActModel.HttpStartImage_QueryAction";
	private JDisStartListenr jDisStartListenr;
	@Override
	public KxActModel onCreate(KxActivity act) {
		// The base onCreate runs before the start request is sent; the start reply is not handled
		// in onQueryCompleled, which reacts only to the getjdconf and start-image actions.
		KxActModel model = super.onCreate(act); 
		httpAppStart();
		return model;
	}
	public WelcomeActModel(KxApplication app) {
		super(app);
	}
	
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		// Replies are told apart by the action string set on the GetMethod when the request was
		// built.
		if (HttpJDisStart_QueryAction.equals(queryResult.getQuery().getAction())) {
			if("10000".equals(queryResult.getApiCode())){
				Random random = new Random();
				// num is uniform in 1..100, so with a probability of "30" the listener fires on
				// draws 1 to 30, about 30 percent of launches.
				int num = random.nextInt(100)+1;
				if(num <= Integer.parseInt((String)queryResult.getObjectWithJsonKey("data:probability"))){
						if(jDisStartListenr != null){
							jDisStartListenr.onResponse();
						}
				} 
			} else{
				// Any code other than 10000 calls onResponse at once, without the random draw.
				jDisStartListenr.onResponse();
			}
		} else if(HttpStartImage_QueryAction.equals(queryResult.getQuery().getAction())){
			resooveStartImage(queryResult);
		}
	}
	/**
	 * Unlike httpToStartImage there is no isQuerying check here, so each call sends its own
	 * request.
	 */
	public void httpJDisStart(){
		String action = HttpJDisStart_QueryAction;
		GetMethod get = new GetMethod();
		get.setAction(action);
		get.setUrl(getFullUrl("getjdconf"));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		get.setParams(params);
		
		startQuery(get);
	}
	protected void httpAppStart(){
		String action = HttpAppStart_QueryAction;

		GetMethod get = new GetMethod();
		get.setAction(action);
		get.setUrl(getFullUrl("start"));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		// The token is added only when a saved user is found, so the start request also goes out
		// for visitors who are not logged in.
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		get.setParams(params);
		startQuery(get);
	}
	
	public void httpToStartImage(){
		// A second call while the image request is still running sends nothing.
		if(!isQuerying(HttpStartImage_QueryAction)){
			String action = HttpStartImage_QueryAction;
			GetMethod getMethod = new GetMethod();
			getMethod.setAction(action);
			getMethod.setUrl(getFullUrl("getappimages"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			// The type "cover" matches the only entry type resooveStartImage downloads.
			params.put("type", "cover");
			getMethod.setParams(params);
			startQuery(getMethod);
		}
	}
	/**
	 * Each cover entry in data yields at most one download: the url whose size best fits the
	 * screen.
	 */
	private void resooveStartImage(QueryResult result){
		if(result != null){
			// An empty code or any code other than 10000 deletes every file in the start-image
			// directory and stops, so no earlier start image stays on disk.
			if(Tools.isEmpty(result.getApiCode()) || !result.getApiCode().equals("10000")){
				File file = new File(((MainApplication)app).getStartImagePath());
				if(file.exists()){
					for(File f:file.listFiles()){
						f.delete();
					}
				}
				return;
			}
			// A missing data array returns here and leaves existing files alone.
			JSONArray array = (JSONArray) result.getObjectWithJsonKey("data");
			if(array == null){
				return;
			}
			String path = ((MainApplication)app).getStartImagePath();
			File infoPath = new File(path);
			if(!infoPath.exists()){
				infoPath.mkdirs();
			}
			int sn = Tools.getNetStateType(act);
			// Images are fetched only on Wi-Fi; on other networks the stored images are kept as
			// they are.
			if(sn == Tools.NET_WIFI){
				for(int i =0 ; i < array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					if(obj != null){
						JSONArray arrayImage = obj.optJSONArray("images");
						if(arrayImage != null){
							if("cover".equals(obj.optString("type"))){ //首页的启动图片
								for(int k = 0; k < arrayImage.length();k++){
									JSONObject imagesObJ = arrayImage.optJSONObject(k);
									if(imagesObJ != null){
										JSONArray urlsArray = imagesObJ.optJSONArray("urls");
										if(urlsArray != null){
											// Each slot holds the absolute gap between the
											// screen's width plus height and one url's width plus
											// height.
											int[] chaIdex = new int[urlsArray.length()];// 与服务器返回的宽高值差值 进行比较
											Display dis = act.getWindowManager().getDefaultDisplay();
			                        		// Example: a 1080x1920 screen gives 3000; urls of
			                        		// 720x1280 and 1080x1920 give gaps 1000 and 0, so
			                        		// index 1 is chosen.
			                        		int wjiah	=	dis.getWidth()+dis.getHeight();
			                        		for(int n = 0;n < urlsArray.length(); n ++){
			                        			JSONObject urlObj = urlsArray.optJSONObject(n);
			                        			chaIdex[n] = Math.abs(wjiah - (urlObj.optInt("width") + urlObj.optInt("height")));
			                        		}
			                        		// 找到一个与屏幕宽高值之和最相近的下标
			                        		int index = 0;
			                        		// A strict less-than keeps the first url on ties, and
			                        		// a single url stays at index 0; an empty urls array
			                        		// leaves index 0 out of range, so nothing is
			                        		// downloaded.
			                        		if(chaIdex.length > 1){
			                        			int min = chaIdex[0];
			                        			for(int p = 1;p < chaIdex.length;p ++){
			                        				if(chaIdex[p] < min){
			                        					min = chaIdex[p];
			                        					index = p;
			                        				}
			                        			}
			                        		}
			                        		//取出最接此屏幕的图片 ，
			                        		if(index >= 0 && index < urlsArray.length()){
			                        			JSONObject objImage = urlsArray.optJSONObject(index);
			                        			if(objImage != null){
			                        				String url = objImage.optString("url");
			                        				int flag = -1;
			                        				if(flag == -1){ 
				                            			// The bean carries the chosen url and the
				                            			// start-image directory as its target, and
				                            			// startDownload hands it to the base model.
				                            			StartImageBean sib  = new StartImageBean();
				                            			sib.setTitle("启动图");
				                            			sib.setImageUrl(url);
				                            			sib.setImagePath(((MainApplication)app).getStartImagePath());
			                							startDownload(sib);
				                        			}
			                        			}
			                        		}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	
	
	/**
	 * Both completion hooks call the base hook first, then prune the start-image directory.
	 */
	protected void onDownloadCompleled(KxDownloadBean bean){
		super.onDownloadCompleled(bean);
		updateNewInfo();
	}
	protected void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		updateNewInfo();
	}
	
	/**
	 * Acts only when the directory holds exactly two files, and deletes files[0] only when it is
	 * older than files[1]; any other count or order leaves the files untouched.
	 */
	private void updateNewInfo(){
		File file = new File(((MainApplication)app).getStartImagePath());
		if(file.exists()){
			File[] files = file.listFiles();
			if(files.length == 2){
				if(files[0].lastModified() < files[1].lastModified()){
					boolean istrue = files[0].delete();
					Log.i("test", "is delete ＝ " + istrue);
				}
			}
		}
	}
	/**
	 * The listener is read when a getjdconf reply arrives, so it should be set before
	 * httpJDisStart is called.
	 */
	public void setJDisStartListener(JDisStartListenr listener){
		this.jDisStartListenr = listener;
	}
	public static interface JDisStartListenr{
		public void onResponse();
	}
	
	/**
	 * Its only change from PlaneBanner is a fixed imageLoadFlag of "Start.Image".
	 */
	class StartImageBean extends PlaneBanner{
		public StartImageBean() {}

		@Override
		public String imageLoadFlag() {
			return "Start.Image";
		}
	}
}
