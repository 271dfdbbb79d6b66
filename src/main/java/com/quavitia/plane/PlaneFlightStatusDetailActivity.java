/*
 * Shows one flight's status detail. The flight arrives either as a parcelable from the list screen
 * or is fetched by sid through PlaneFlightStatusDetailActModel, and onUpdateViewsWithActModel then
 * redraws the labels, times, message banner and follow button from the model's status. newIntent,
 * called from onCreate and onNewIntent, resolves the sid, loads a per-sid new-message note from
 * the app image folder and primes the model. queryFollowedFlightDetail then decides whether a
 * fetch is needed. Follow and unfollow go through the model's HTTP calls, and finish broadcasts
 * the sid of a flight that is not followed.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFlightStatusDetailActModel;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneFlightStatusDetailActivity extends KxUMActivity
{	
	// 接收外部Intent参数 KEY
	public static final String TITLE = "title";
    /**
     * Boolean extra; true enables the fetch by sid in queryFollowedFlightDetail and makes
     * updateContent copy the local new-message flag into the status.
     */
    public static final String ISFOLLOWDETAIL = "isfollowdetail";
    /**
     * Also the name of the URI query parameter read in newIntent; a non-empty value there takes
     * precedence over the extras.
     */
    public static final String SID = "sid";
    
    // 列表传入的航班状态数据
    public static final String HANGBANSTATUS = "hangbanstatus";
    
    // 取消关注的广播
    public static final String UnFollow_Flight_Status_Broadcast = "UnFollow_Flight_Status_Broadcast";
    
    // 取消关注广播中的 sid
    public static final String RESULT_DETAIL_SID = "sid";
    
    // 消息提示更新广播
    public static final String Update_Flight_Status_Notifition_Broadcast = "Update_Flight_Status_Notifition_Broadcast";
	
    // 标题栏控件
    private KxTitleView titleView;
    
	// 界面控件
	private TextView mTvName;
	private TextView mTvName2;
	private TextView mTvState;
	private TextView mTvPDT;			// 计划起飞时间
	private TextView mTvPAT;			// 计划到达时间
	private TextView mTvRDT_;			// 起飞时间(Label)
	private TextView mTvRAT_;			// 到达时间(Label)
    private TextView mTvRDT;			// 实际或预计起飞时间
    private TextView mTvRAT;			// 实际或预计到达时间
    private TextView mTvDepartAirline;
    private TextView mTvArriveAirline;
    private RelativeLayout followTip;
    
    /**
     * Repeating timer that shakes the message icon; created by shakeNewMessageTextView and
     * cancelled by stopShakeNewMessageTextView, including from onDestroy.
     */
    private Timer shakeTimer;
    /**
     * Set in newIntent from whether the stno_ note file for the current sid exists in the image
     * folder.
     */
    private boolean hasNewMessage;
    /**
     * Trimmed note file text, read through a 10 KB buffer; used as the message button label when
     * non-empty.
     */
    private String	newMessage = "";
	
    // 接收到的数据
    private String followedSid;
	private boolean isFollowDetail;
	private String mSid;
	
	@Override
	protected KxActModel onCreateActModel()
	{
		PlaneFlightStatusDetailActModel model = new PlaneFlightStatusDetailActModel(app);
		return model;
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel actmodel)
	{
		// Order matters: updateContent copies hasNewMessage into the status before
		// checkShowMessageView reads that flag.
		super.onUpdateViewsWithActModel(actmodel);
		
		updateContent();
		updateRDTLabel();
		checkShowMessageView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Content view and all view fields are bound before super.onCreate, so every field is set
		// before the base class runs.
		setContentView(R.layout.activity_plane_flight_status_detail);

		// 初始 title view
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		// 获取 UI 控件
	    mTvName = (TextView) findViewById(R.id.TextViewName);
	    mTvName2 = (TextView) findViewById(R.id.TextViewName2);
	    mTvState = (TextView) findViewById(R.id.TextViewState);
	    mTvPDT = (TextView) findViewById(R.id.TextViewPDT);
	    mTvPAT = (TextView) findViewById(R.id.TextViewPAT);
	    mTvRDT_ = (TextView) findViewById(R.id.TextViewRDT_);
	    mTvRAT_ = (TextView) findViewById(R.id.TextViewRAT_);
	    mTvRDT = (TextView) findViewById(R.id.TextViewRDT);
	    mTvRAT = (TextView) findViewById(R.id.TextViewRAT);
	    mTvDepartAirline = (TextView) findViewById(R.id.TextViewDepartAirline);
	    mTvArriveAirline = (TextView) findViewById(R.id.TextViewArriveAirline);
	    followTip = (RelativeLayout) findViewById(R.id.RelativeLayoutFollowTip);
	    
		super.onCreate(savedInstanceState);
		
		// 初始 事件
	    ((Button)findViewById(R.id.ButtonMessageList)).setOnClickListener(new View.OnClickListener()
	  		{
	  			@Override
	  			public void onClick(View v)
	  			{
	  				toStatusMessageListActivity();
	  			}
	  		});
	    
	    ((Button)findViewById(R.id.ButtonFollow)).setOnClickListener(followClickListener);
	    
	    ((Button)findViewById(R.id.ButtonCancel)).setOnClickListener(cancelFollowClickListener);
	    
	    ((Button)findViewById(R.id.ButtonOK)).setOnClickListener(okFollowClickListener);
	    
		// 接收外部参数
		newIntent(getIntent());

		// A fetch is started only when newIntent left no status in the model, meaning no
		// parcelable was passed.
		PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
		if (model.getFlightStatus() == null)
		{
			queryFollowedFlightDetail();
		}
		
  		// A recreated instance with saved state closes itself right after setup instead of
  		// restoring.
  		if (savedInstanceState != null)
		{
			finish();
			return;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		newIntent(intent);
		
		// A new intent may replace the flight, so the same fetch check as in onCreate runs again.
		PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
		if (model.getFlightStatus() == null)
		{
			queryFollowedFlightDetail();
		}
	}
	
	@Override
	protected View onCreateLoadDialog()
	{
		// Closing the load view cancels all three possible HTTP requests, hides the dialog and
		// leaves the screen.
		PlaneLoadView loadView = new PlaneLoadView(this, "正在加载中");
		loadView.setCloseClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
				model.cancelHttpPlaneFlightStatusDetail();
				model.cancelHttpPlaneFlightStatusFollow();
				model.cancelHttpPlaneFlightStatusUnFollow();
				hideLoadDialog();
				finish();
			}
		});
		return loadView;
	}
	
	@Override
	public void onQueryStart(String modelClassName)
	{
		super.onQueryStart(modelClassName);
		
		// The load dialog spans each query from its start callback to its completion callback.
		showLoadDialog();
	}
	
	@Override
    public void onQueryCompleled(QueryResult qdata)
	{
		super.onQueryCompleled(qdata);
		
		hideLoadDialog();
	}
	
	// 事件方法
	private void newIntent(Intent intent)
	{
		// The sid comes from the URI query parameter first; when that is missing or empty, the
		// TITLE, ISFOLLOWDETAIL and SID extras are used. A URI sid forces followed-detail mode and
		// leaves the title unchanged.
		String sid = null;
		if (intent != null)
		{
			Uri uri = intent.getData();
			if (uri != null)
			{
				sid = uri.getQueryParameter(SID);
			}
		}
		
		boolean isfollowdetail;
        if (Tools.isEmpty(sid))
        {
        	titleView.setTitle(intent.getStringExtra(TITLE));
        	isfollowdetail = intent.getBooleanExtra(ISFOLLOWDETAIL, false);
        	sid = intent.getStringExtra(SID);
        }
        else
        {
        	isfollowdetail = true;
        }
        
        // 检查本地是否记录了新消息
        File file = new File(app.getImagePath(), "stno_" + sid);
        boolean inImageFolder = isInImageFolder(file);
		hasNewMessage = inImageFolder && file.exists();
		try
		{
			if (inImageFolder)
			{
				// One read into a 10 KB buffer; trim drops the unfilled trailing zero bytes of the
				// buffer along with surrounding whitespace.
				byte[] bytes = new byte[10*1024];
				FileInputStream inputStream = new FileInputStream(file);
				inputStream.read(bytes);
				inputStream.close();
				newMessage = new String(bytes).trim();
			}
		}
		catch (FileNotFoundException e)
		{

		}
		catch (IOException e)
		{

		}
        
		// queryFollowedFlightDetail relies on these two fields.
		isFollowDetail = isfollowdetail;
		mSid = sid;
		
		// 获取数据
		PlaneFlightStatus hangbanStatus = (PlaneFlightStatus) intent.getParcelableExtra(HANGBANSTATUS);
		// A status passed from the list is shown at once, without waiting for a model update.
		if (hangbanStatus != null)
		{
			mTvName.setText(hangbanStatus.mFn + " " + (Tools.isEmpty(hangbanStatus.mCoShort) ? "" : hangbanStatus.mCoShort));
			mTvName2.setText(Tools.checkStatusDateLong(hangbanStatus.mDate));
			mTvState.setText(Tools.checkHangbanStatus(hangbanStatus.mState));
			mTvState.setBackgroundColor(Tools.getHangbanStatusColor(hangbanStatus.mState));
			mTvPDT.setText(hangbanStatus.mPlanstarttime);
			mTvPAT.setText(hangbanStatus.mPlanarrivetime);
			mTvDepartAirline.setText(hangbanStatus.mStartairport);
			mTvArriveAirline.setText(hangbanStatus.mArriveairport);
			
	        // 检查本地是否记录了新消息
	        File imageFile = new File(app.getImagePath(), "stno_" + hangbanStatus.mSid);
	        boolean imageFileInFolder = isInImageFolder(imageFile);
    		hasNewMessage = imageFileInFolder && imageFile.exists();
    		try
    		{
    			if (imageFileInFolder)
    			{
    				byte[] bytes = new byte[10*1024];
    				FileInputStream inputStream = new FileInputStream(imageFile);
    				inputStream.read(bytes);
    				inputStream.close();
    				newMessage = new String(bytes).trim();
    			}
    		}
    		catch (FileNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    		
			((PlaneFlightStatusDetailActModel) getActModel()).setFlightStatus(hangbanStatus);
			updateRDTLabel();
			checkShowMessageView();
		}
		
		// Without a parcelable, the model status is cleared and its sid is set to mSid, so the
		// null check in onCreate and onNewIntent leads to a fetch.
		if (hangbanStatus != null)
		{
			PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
			model.setFlightStatus(hangbanStatus);
			model.setDetailSid(hangbanStatus.mSid);
			followedSid = hangbanStatus.mSid;
		}
		else
		{
			PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
			model.setFlightStatus(null);
			model.setDetailSid(mSid);
		}
	}
	
    private void updateContent()
    {
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	
		PlaneFlightStatus hangbanStatus = model.getFlightStatus();
		if (hangbanStatus != null)
		{
			// The flag is copied only in followed-detail mode; otherwise the status keeps the
			// value it already holds.
			if (isFollowDetail)
			{
				// 关注详情时沿用本地记录的新消息标记
				hangbanStatus.hasNewMessage = hasNewMessage;
			}
			
			// Title becomes the flight number followed by a suffix, replacing any title taken from
			// the extras.
			titleView.setTitle(hangbanStatus.mFn + "航班状态");
			mTvName.setText(hangbanStatus.mFn + " " + (Tools.isEmpty(hangbanStatus.mCoShort) ? "" : hangbanStatus.mCoShort));
			mTvName2.setText(Tools.checkStatusDateLong(hangbanStatus.mDate));
			mTvState.setText(Tools.checkHangbanStatus(hangbanStatus.mState));
			mTvState.setBackgroundColor(Tools.getHangbanStatusColor(hangbanStatus.mState));
			mTvPDT.setText(hangbanStatus.mPlanstarttime);
			mTvPAT.setText(hangbanStatus.mPlanarrivetime);
			mTvDepartAirline.setText(hangbanStatus.mStartairport);
			mTvArriveAirline.setText(hangbanStatus.mArriveairport);
		}
    }
    
    private void updateRDTLabel()
    {
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	
		PlaneFlightStatus hangbanStatus = model.getFlightStatus();
		if (hangbanStatus != null)
		{
			((TextView)findViewById(R.id.TextViewPDT_)).setText("计划起飞");
			((TextView)findViewById(R.id.TextViewPAT_)).setText("计划到达");
			// The second time row depends on state. 起飞 shows actual departure with forecast
			// arrival, and 到达 shows both actual times. Any other state, including a null one,
			// shows both forecast times.
			if ("起飞".equals(hangbanStatus.mState))
			{
				mTvRDT_.setText("实际起飞");
				mTvRAT_.setText("预计到达");
				mTvRDT.setText(hangbanStatus.mRealstarttime);
				mTvRAT.setText(hangbanStatus.mForecastarrivetime);
			}
			else if ("到达".equals(hangbanStatus.mState))
			{
				mTvRDT_.setText("实际起飞");
				mTvRAT_.setText("实际到达");
				mTvRDT.setText(hangbanStatus.mRealstarttime);
				mTvRAT.setText(hangbanStatus.mRealarrivetime);
			}
			else
			{
				mTvRDT_.setText("预计起飞");
				mTvRAT_.setText("预计到达");
				mTvRDT.setText(hangbanStatus.mForecaststarttime);
				mTvRAT.setText(hangbanStatus.mForecastarrivetime);
			}
		}
    }
    
    private void queryFollowedFlightDetail()
    {
    	// A fetch runs only in followed-detail mode with a non-empty mSid; otherwise the screen
    	// keeps what newIntent displayed.
    	if (!Tools.isEmpty(mSid))
    	{
    		followedSid = mSid;
    		if (isFollowDetail)
			{
    			PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    			model.setDetailSid(followedSid);
				model.httpPlaneFlightStatusDetail();
			}
    	}
    }
    
    private void followedFlight()
    {
    	// Reports the click event before starting the follow request through the model.
    	KxMobclickAgent.onEvent("jipiao.flightstatus.flightdetail", "click_follow2flight");
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	model.httpPlaneFlightStatusFollow();
    }
    
    private void unfollowedFlight()
    {
    	KxMobclickAgent.onEvent("jipiao.flightstatus.flightdetail", "click_unfollow2flight");
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	model.httpPlaneFlightStatusUnFollow();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	// Cancels the shake timer so its task stops posting animations after the activity is
    	// destroyed.
    	stopShakeNewMessageTextView();
    }
    
    @Override
	public void finish()
	{
		// 返回时，若航班未关注则发送取消关注广播
		{
			// Every exit passes through here, including the title back button and the load view
			// close. A broadcast is sent only when the model holds a status with mFollowed false;
			// with no status, nothing is sent.
			PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
			
			PlaneFlightStatus hangbanStatus = model.getFlightStatus();
			if (hangbanStatus != null)
			{
				if (!hangbanStatus.mFollowed)
				{
					Intent intent = new Intent(UnFollow_Flight_Status_Broadcast);
					intent.putExtra(RESULT_DETAIL_SID, followedSid);
					sendBroadcast(intent);
				}
			}
		}
		
		super.finish();
	}
    
    private View.OnClickListener	titleLeftClickListener = new View.OnClickListener()
    {
		
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
  
  	private View.OnClickListener	followClickListener = new View.OnClickListener()
    {
		
		@Override
		public void onClick(View v)
		{
			// A followed flight shows the tip, whose cancel button unfollows. An unfollowed flight
			// is followed when mCanFollow is set. When following is not allowed, followed-detail
			// mode shows the tip while the other mode does nothing.
			PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
			PlaneFlightStatus hangbanStatus = model.getFlightStatus();
			if (hangbanStatus != null)
			{
				boolean followed = hangbanStatus.mFollowed;
				boolean canfollow = hangbanStatus.mCanFollow;
				
            	if (isFollowDetail)
            	{
            		if (followed)
            		{
            			showFollowTip();
            		}
            		else
            		{
            			if (canfollow)
            			{
            				followedFlight();
            			}
            			else
            			{
            				showFollowTip();
            			}
            		}
            	}
            	else
            	{
            		if (followed)
            		{
            			showFollowTip();
            		}
            		else
            		{
            			if (canfollow)
            			{
            				followedFlight();
    						// An extra event is reported only for follows started outside
    						// followed-detail mode.
    						MobclickAgent.onEvent(PlaneFlightStatusDetailActivity.this, "guanzhu_button");
    					}
            		}
            	}
			}
		}
  	};
  	
  	private View.OnClickListener	cancelFollowClickListener = new View.OnClickListener()
  	{
		@Override
		public void onClick(View v)
		{
			// Sends the unfollow request and hides the tip in one step.
			unfollowedFlight();
			hideFollowTip();
		}
  	};
  	
  	private View.OnClickListener	okFollowClickListener = new View.OnClickListener()
  	{
		@Override
		public void onClick(View v)
		{
			hideFollowTip();
		}
  	};
    
    /**
     * 提醒有新消息
     */
    private void checkShowMessageView()
    {
    	// Derives three pieces of view state from the model status. The status message box shows
    	// when the message list is non-empty. The message button shakes when hasNewMessage is set.
    	// The follow button is set up last.
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	
    	boolean has = false;
    	PlaneFlightStatus hangbanStatus = model.getFlightStatus();
    	if (hangbanStatus != null)
    	{
    		if (hangbanStatus.messages.size() > 0)
        	{
    			has = true;
        	}
    	}
    	
    	// 是否有状态消息的提示框显示
    	((RelativeLayout)findViewById(R.id.RelativeLayout04)).setVisibility(has ? View.VISIBLE : View.GONE);
    	
    	boolean hasnewmsg = false;
    	
    	PlaneFlightStatus status = model.getFlightStatus();
    	if (status != null)
    	{
    		if (status.hasNewMessage)
    		{
    			hasnewmsg = true;
    		}
    	}
    	
		if (hasnewmsg)
		{
			// An empty note falls back to the string resource label.
			String titleString = Tools.isEmpty(newMessage) ? 
					getString(R.string.flight_status_detail_msg_label) : newMessage;
			((Button)findViewById(R.id.ButtonMessageList)).setText(titleString);
			shakeNewMessageTextView();
		}
		else
		{
			stopShakeNewMessageTextView();
		}
		
		// 是否关注和取消关注的显示
		Button followButton = (Button)findViewById(R.id.ButtonFollow);
		
		boolean followed = false;
		if (status != null)
		{
			if (status.mFollowed)
			{
				followed = true;
			}
		}
		
		boolean canfollow = false;
		if (status != null)
		{
			if (status.mCanFollow)
			{
				// Arrived (到达) or cancelled (取消) flights are not offered a follow, even when
				// mCanFollow is true.
				if ("到达".equals(status.mState) || "取消".equals(status.mState))
				{
					
				}
				else
				{
					canfollow = true;
				}
			}
		}
		
		// Followed flights show 取消关注, followable ones show 关注此航班, and any other case hides the
		// button.
		if (followed)
		{
			followButton.setVisibility(View.VISIBLE);
			followButton.setText("取消关注");
			followButton.setBackgroundResource(R.drawable.plane_btnbg2);
		}
		else
		{
			if (canfollow)
			{
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("关注此航班");
				followButton.setBackgroundResource(R.drawable.btn_plane_search);
			}
			else
			{
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
				followButton.setVisibility(View.INVISIBLE);
				followButton.setText("");
				followButton.setBackgroundResource(R.drawable.btn_plane_search);
			}
		}
    }
    
    /**
     * 消息提示框抖动
     */
    private void shakeNewMessageTextView()
    {
    	// The null check keeps to one timer. The first shake comes after 2 s and then one every 5
    	// s. The task runs on the timer thread, so the animation is posted to the icon view's UI
    	// thread queue.
    	if (shakeTimer == null)
    	{
    		shakeTimer = new Timer();
        	shakeTimer.schedule(new TimerTask()
    		{
    			@Override
    			public void run()
    			{
    				findViewById(R.id.ImageViewMsgIcon).post(new Runnable()
    				{
    					@Override
    					public void run()
    					{
    	    		    	// Moves the icon 10 px along x and back, three cycles within 600 ms.
    	    		    	TranslateAnimation translationAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
    	                    translationAnimation.setDuration(600L);
    	                    translationAnimation.setInterpolator(new CycleInterpolator(3.0F));
    	                    findViewById(R.id.ImageViewMsgIcon).startAnimation(translationAnimation);
    					}
    				});
    				
    			}
    		}, 2000, 5000);
    	}
    }
    
    /**
     * 消息提示框停止抖动
     */
    private void stopShakeNewMessageTextView()
    {
    	// A timer that was never started is left alone.
    	if (shakeTimer != null)
    	{
    		shakeTimer.cancel();
    	}
    }
    
    /**
     * 跳转到消息列表界面
     */
    private void toStatusMessageListActivity()
    {
    	// 跳转到状态消息列表
    	PlaneFlightStatusDetailActModel model = (PlaneFlightStatusDetailActModel) getActModel();
    	// Passes the messages as the string from getMessageArrayString. It then clears the
    	// new-message flag, refreshes the views, deletes the note file so newIntent will not load
    	// it again, and broadcasts so listeners can update their notices.
    	PlaneFlightStatus hangbanStatus = model.getFlightStatus();
		Intent intent = new Intent(this, PlaneFlightStatusMessageListActivity.class);
		if (hangbanStatus != null)
		{
			intent.putExtra("message_list", hangbanStatus.getMessageArrayString());
		}
		
		startActivity(intent);        	
		
		// 改完状态后，刷新界面
    	if (hangbanStatus != null)
    	{
    		hangbanStatus.hasNewMessage = false;
    	}

		checkShowMessageView();
		
		// 用户查看新消息后，删除本地的新消息记录
		if (hangbanStatus != null)
		{
			File file = new File(app.getImagePath(), "stno_" + hangbanStatus.mSid);
			// The same folder check as in newIntent applies before anything is deleted.
			if (isInImageFolder(file) && file.exists())
			{
				file.delete();
			}
		}
		
		// 更新消息提示，发广播
		Intent intent2 = new Intent(Update_Flight_Status_Notifition_Broadcast);
		sendBroadcast(intent2);
    }
    
    /**
     * 判断文件是否直接位于图片目录下
     */
    private boolean isInImageFolder(File file)
    {
    	// Compares canonical paths, which resolve .. and symbolic links. A file counts only when
    	// its direct parent is the image folder itself; an IOException yields false.
    	try
    	{
    		File folder = new File(app.getImagePath(), "").getCanonicalFile();
    		File parent = file.getCanonicalFile().getParentFile();
    		return folder.equals(parent);
    	}
    	catch (IOException e)
    	{
    		return false;
    	}
    }
    
    /**
     * 显示提示框
     */
    private void showFollowTip()
    {
    	followTip.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏提示框
     */
    private void hideFollowTip()
    {
    	followTip.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Page timing starts here and ends in onPause under the same page name.
    	KxMobclickAgent.onPageStart(this, "jipiao.flightstatus.flightdetail");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	KxMobclickAgent.onPageEnd(this, "jipiao.flightstatus.flightdetail");
    }
}
