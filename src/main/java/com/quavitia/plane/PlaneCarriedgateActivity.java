/*
 * Shows a boarding-gate map screen for the PlaneAirport passed in the intent, with two images per
 * gate: an overall view (mGlobal) and a detail view (mDetail). Terminal names and each terminal's
 * gates come from a local database and are picked through list dialogs. Each choice clears the two
 * cached Gate holders and calls loadSelectedGateImage(true). That method may start downloads into
 * app.getImagePath(), with files named by the MD5 of the URL. The download and image-load
 * completion callbacks re-run the method with false, so the same Gate holders pick up the decoded
 * bitmaps or fall back to a placeholder.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneGate;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PlaneCarriedgateActivity extends KxUMActivity { 
	
	
	/**
	 * Intent extra key for a Parcelable PlaneAirport; onCreate replaces the default instance below
	 * with it, and getCode() is then called on it, so callers must supply it.
	 */
	public static final String AIRPORT = "airport";
	
	private PlaneAirport airport = new PlaneAirport();
	private KxTitleView titleView;
	
	//登机楼名
	private String[] carriedgates;
	//用户选择的登机楼
	private String selectedCarriedgate = "";
	
	//当前登机楼的登机口
	private ArrayList<PlaneGate> gates = new ArrayList<PlaneGate>();
	/**
	 * Built in the same order as gates, so gateNames[i] is gates.get(i).mName and a dialog index
	 * maps straight back into gates.
	 */
	private String[] gateNames;
	//选择的登机口
	private String selectedGateName = "";
	/**
	 * Stays null when the first terminal has no gates; loadSelectedGateImage then does nothing.
	 */
	private PlaneGate selectedGate;
	

	
	
	
	/**
	 * Screen width in pixels, used as the on-screen image width, as the down-sampling target when
	 * decoding, and as the placeholder size (imageWidth by imageWidth / 2).
	 */
	private int imageWidth = 0;//可以放置图片的宽度
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_plane_carriedgate);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imageWidth = dm.widthPixels;
		
		// Must be present in the intent, since airport.getCode() is called on it below.
		airport = getIntent().getParcelableExtra(AIRPORT);
		
		
		titleView.setTitle("登机口示意图");
		super.onCreate(savedInstanceState);
		
		
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
		ahdh.open();
		
		// Copied into an array because the terminal dialog's setItems takes an array.
		ArrayList<String> cs = ahdh.getAirportHelpCarriedgateWithCode(airport.getCode());
		carriedgates = new String[cs.size()];
		for(int i = 0; i < carriedgates.length; i ++) {
			carriedgates[i] = cs.get(i);
		}
		// With no terminals, selectedCarriedgate stays "" and the gate query below runs with that
		// empty name.
		if(carriedgates.length > 0) selectedCarriedgate = carriedgates[0];
		
		
		gates.addAll(ahdh.getAirportHelpGateWithCode(airport.getCode(), selectedCarriedgate));
		gateNames = new String[gates.size()];
		for(int i = 0; i < gates.size(); i ++) {
			gateNames[i] = gates.get(i).mName;
		}
		// Defaults to the first gate; with no gates, selectedGate stays null.
		if(gates.size() > 0) {
			selectedGate = gates.get(0);
			selectedGateName = selectedGate.mName;
		}
		
		
		// Closed only after both queries, because they share the opened helper.
		ahdh.close();
		
		((Button) findViewById(R.id.ButtonTerminal)).setText(selectedCarriedgate);
		((Button) findViewById(R.id.ButtonGate)).setText(selectedGateName);

		// Clearing the holders makes loadSelectedGateImage build new Gate objects for the newly
		// selected gate's URLs instead of reusing the old ones.
		globalGate = null;
		detailGate = null;
		loadSelectedGateImage(true);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A finished download re-runs the loader with false, so the file now on disk gets decoded, or
	 * the placeholder is shown, without starting another download.
	 */
	@Override
	public void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		loadSelectedGateImage(false);
	}

	/**
	 * After the image loader finishes, the bitmap now held in the Gate's soft reference is laid
	 * out on screen.
	 */
	@Override
	public void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		loadSelectedGateImage(false);
	}

	/**
	 * Shows the terminal list; choosing one reloads that terminal's gates, selects the first and
	 * refreshes both images.
	 */
	public void clickTerminal(View v) {
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(carriedgates, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the new terminal has no gates, gates and gateNames become empty but
				// selectedGate and selectedGateName are left unchanged.
				selectedCarriedgate = carriedgates[which];
				((Button) findViewById(R.id.ButtonTerminal)).setText(selectedCarriedgate);
				
				PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(PlaneCarriedgateActivity.this);
				ahdh.open();
				
				// Cleared first so the list holds only the new terminal's gates.
				gates.clear();
				gates.addAll(ahdh.getAirportHelpGateWithCode(airport.getCode(), selectedCarriedgate));
				gateNames = new String[gates.size()];
				for(int i = 0; i < gates.size(); i ++) {
					gateNames[i] = gates.get(i).mName;
				}
				if(gates.size() > 0) {
					selectedGate = gates.get(0);
					selectedGateName = selectedGate.mName;
				}
				
				ahdh.close();
				
				((Button) findViewById(R.id.ButtonGate)).setText(selectedGateName);

				globalGate = null;
				detailGate = null;
				loadSelectedGateImage(true);
				
			}
		}).create();
		dlg.setTitle("选择登机楼");
		dlg.show();
	}
	
	public void clickGate(View v) {
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(gateNames, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index can be used on gates directly because gateNames was built in the same
				// order.
				selectedGate = gates.get(which);
				selectedGateName = selectedGate.mName;
				((Button) findViewById(R.id.ButtonGate)).setText(selectedGateName);

				globalGate = null;
				detailGate = null;
				loadSelectedGateImage(true);
			}
		}).create();
		dlg.setTitle("选择登机口");
		dlg.show();
	}
	
	/**
	 * Serves as both the download request and the image-load request for one URL; the local file
	 * is path()/name(), which is the same MD5-of-URL location that loadSelectedGateImage checks on
	 * disk.
	 */
	private class Gate implements KxDownloadBean, KxLoadImageHelper.KxLoadBean {
		/**
		 * Soft reference so the bitmap can be reclaimed under memory pressure; readers check both
		 * the reference and get().
		 */
		public SoftReference<Bitmap> image;
		private boolean isImageFileExists;
		private String url;
		public Gate(String url) {
			super();
			this.url = url;
		}
		@Override
		public boolean checkFileExists() {
			return true;
		}

		@Override
		public String downloadFlag() {
			return "Gate.Image.Download";
		}

		@Override
		public String name() {
			// The MD5 of the URL gives a stable file name per image, so a later pass finds the
			// file the download saved.
			return Tools.MD5(url);
		}

		@Override
		public String path() {
			return app.getImagePath();
		}

		@Override
		public boolean showDownloadProgress() {
			return false;
		}

		@Override
		public String showDownloadTitle() {
			return "";
		}

		@Override
		public long timeout() {
			return 0;
		}

		@Override
		public String url() {
			return url;
		}
		@Override
		public boolean imageFileExists() {
			return isImageFileExists;
		}
		@Override
		public String imageLoadFlag() {
			return "Gate.Image.Load";
		}
		/**
		 * Decodes the file when needed and reports success once a SoftReference has been stored.
		 */
		@Override
		public boolean onLoading() {
			loadImage();
			return image != null;
		}
		private void loadImage() {
			// Skips decoding while a bitmap is still held.
			if(image == null || image.get() == null) {
		
				File file = new File(path() + "/" +name());
				if(file != null) {
					if(file.exists()) {
					
						// Recorded for imageFileExists().
						isImageFileExists = true;
						
						// first pass only reads the image size
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						
						// Ratio of file width to screen width, truncated; e.g. 3000 px on a 1080
						// px screen gives 2, while a 1000 px image gives 0, clamped to 1 so it
						// decodes at full size.
						int inSampleSize = (int) (options.outWidth / (float)imageWidth);
						if(inSampleSize <= 1) inSampleSize = 1;
						options.inJustDecodeBounds = false;
						options.inSampleSize = inSampleSize;
						Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						// A failed decode returns null, leaving image unset so onLoading returns
						// false.
						if(b != null) {
							image = new SoftReference<Bitmap>(b);
						}
					
					} else {
						isImageFileExists = false;
					}
				}
			}
		}
		
	
		
	};

	private Gate globalGate;
	private Gate detailGate;
	/**
	 * Each image is handled the same way. If the file exists, the method ensures a holder, starts
	 * an async load if no bitmap is held, and shows the bitmap if one is held, otherwise the
	 * placeholder. If the file is missing, it downloads when useDownloader is true and otherwise
	 * shows the placeholder.
	 */
	private void loadSelectedGateImage(boolean useDownloader) {
		if(selectedGate != null) {
			// When the overall view already shows the placeholder, the detail view gets a null
			// background, so the no-data message appears only once.
			boolean noGlobalImage = false;
			String filePath = app.getImagePath();
			String fileName = Tools.MD5(selectedGate.mGlobal);
			File globalFile = new File(filePath, fileName);
			if(globalFile != null && globalFile.exists()) {
				if(globalGate == null) {
					globalGate = new Gate(selectedGate.mGlobal);
				}
				KxActModel model = getActModel();
				// The check is repeated after starting the load; if no bitmap is held yet, the
				// placeholder shows until onLoadImageCompleled re-runs this method.
				if (globalGate.image == null || globalGate.image.get() == null) model.startLoadImage(globalGate);
				if(globalGate.image != null && globalGate.image.get() != null) {
					
					// Scales to screen width and keeps the aspect ratio; e.g. imageWidth 1080 and
					// a 540×300 bitmap give f = 2.0 and h = 600.
					float f = (float)imageWidth / globalGate.image.get().getWidth();
					int h = (int) (globalGate.image.get().getHeight() * f);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, h); 
					
					ImageView iv = (ImageView) findViewById(R.id.global);
					iv.setLayoutParams(lp);
					iv.setBackgroundDrawable(
							new BitmapDrawable(globalGate.image.get()));
					
				} else {
					noGlobalImage = true;
					// Same size as the bitmap from getNoImageTipImage.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth / 2); 
					
					ImageView iv = (ImageView) findViewById(R.id.global);
					iv.setLayoutParams(lp);
					iv.setBackgroundDrawable(
							new BitmapDrawable(getNoImageTipImage()));
				}
			} else {
				// Only user actions and onCreate pass true; completion callbacks pass false, so a
				// file still missing after a download shows the placeholder instead of downloading
				// again.
				if(useDownloader) {
					if(globalGate == null) {
						globalGate = new Gate(selectedGate.mGlobal);
					}
					KxActModel model = getActModel();
					// The overall image is downloaded through the model, while the detail image
					// below uses the activity's own startDownload.
					model.startDownload(globalGate);
				} else {
					noGlobalImage = true;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth / 2); 
					
					ImageView iv = (ImageView) findViewById(R.id.global);
					iv.setLayoutParams(lp);
					iv.setBackgroundDrawable(
							new BitmapDrawable(getNoImageTipImage()));
				}
			}
			
			
			
			
			
		
			// Same flow for the detail image, reusing fileName.
			fileName = Tools.MD5(selectedGate.mDetail);
			File detailFile = new File(app.getImagePath(), fileName);
			if(detailFile != null && detailFile.exists()) {
				if(detailGate == null) detailGate = new Gate(selectedGate.mDetail);
				
				KxActModel model = getActModel();
				if (detailGate.image == null || detailGate.image.get() == null) model.startLoadImage(detailGate);
				if(detailGate.image != null && detailGate.image.get() != null) {
					
					float f = (float)imageWidth / detailGate.image.get().getWidth();
					int h = (int) (detailGate.image.get().getHeight() * f);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, h); 
					
					ImageView iv = (ImageView) findViewById(R.id.detail);
					iv.setLayoutParams(lp);
					iv.setBackgroundDrawable(
							new BitmapDrawable(detailGate.image.get()));
					
				} else {

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth / 2); 
					
					ImageView iv = (ImageView) findViewById(R.id.detail);
					iv.setLayoutParams(lp);
					// Null when the overall view already carries the placeholder.
					iv.setBackgroundDrawable(noGlobalImage ? null : new BitmapDrawable(getNoImageTipImage()));
				}
			} else {
				if(useDownloader) {
					if(detailGate == null) detailGate = new Gate(selectedGate.mDetail);
					startDownload(detailGate);
				} else {

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth / 2); 
					
					ImageView iv = (ImageView) findViewById(R.id.detail);
					iv.setLayoutParams(lp);
					iv.setBackgroundDrawable(noGlobalImage ? null : new BitmapDrawable(getNoImageTipImage()));
				}
			}
		}
	}

    /**
     * Builds a new grey imageWidth × imageWidth/2 bitmap on each call, with the no-data message
     * drawn centred horizontally and its baseline at half height.
     */
    private Bitmap getNoImageTipImage() {
        Bitmap b = Bitmap.createBitmap(imageWidth, imageWidth / 2, Bitmap.Config.ARGB_8888);
        Canvas bc = new Canvas(b);
        bc.drawARGB(255, 200, 200, 200);


        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff666666);
        
        // 15 dp converted to pixels so the text scales with screen density.
        textPaint.setTextSize(com.quavitia.core.util.Tools.dp2px(this, 15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String s = "很抱歉，暂时未能为您提供数据";
        bc.drawText(s, b.getWidth() / 2, b.getHeight() / 2, textPaint);
        
        return b;
    }

	
	
	
    /**
     * The title's back button closes the screen.
     */
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			PlaneCarriedgateActivity.this.finish();
		}
	};

}
