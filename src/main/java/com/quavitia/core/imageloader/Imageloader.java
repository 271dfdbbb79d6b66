/*
 * Loads images into ImageViews from a memory cache, an optional disk directory or the network,
 * keyed by the MD5 of the URL. load tags the view with that key and queues the view with its
 * decode options in the task list. A hit in memory or on disk pulls the entry and sets the bitmap
 * at once. Otherwise the engine, created on first use, downloads the file, and its response path
 * decodes the file for the queued views. Construction goes through Build, which must select
 * KUXUNCORE or the constructor throws.
 */
package com.quavitia.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavitia.core.KxActModel;

public class Imageloader {
	public static final int KUXUNCORE = 1;
	public static final int IMAGELOADER = 0;
	protected static final String TAG = "KxImageloader";
	private Context context;
	private KxActModel mActModel;
	private int downloadType = IMAGELOADER;
	private IlBitmapOptions opts;
	private IlBitmapOptions defaultOpts;
	private int cacheMaxSize;
	/**
	 * Raw-typed cache, so results from get are cast to Bitmap.
	 */
	private ImageLruCache mImageLruCache;
	private boolean isDiskCache = false;
	private int diskCacheMaxSize;
	private DiskLruCache mDiskLruCache;
	private String diskCachePath;
	private ImageloaderEngine engine;
	/**
	 * Per-key queue of waiting views, shared with the engine, which pulls from it when a download
	 * finishes.
	 */
	private TaskListWrap mTaskList = new TaskListWrap();

	public Imageloader(Build build) {
		// A missing or zero size falls back to 5*1024*1024 = 5,242,880, in whatever unit
		// ImageLruCacheImpl measures. Both branches build the same cache type.
		if (build.cacheMaxSize == null || build.cacheMaxSize == 0) {
			cacheMaxSize = 5*1024*1024;
			mImageLruCache = new ImageLruCacheImpl(cacheMaxSize);
		} else {
			cacheMaxSize = build.cacheMaxSize;
			mImageLruCache = new ImageLruCacheImpl(cacheMaxSize);
		}

		// Both openDiskCache and setDiskCachePath set isDiskCache. Build has no setter for
		// diskCacheMaxSize, so builds made through its methods take the DiskLruCache() branch.
		if (build.isDiskCache) {
			isDiskCache = true;
			if (build.diskCacheMaxSize == null || build.diskCacheMaxSize == 0) {
				mDiskLruCache = new DiskLruCache();
				diskCacheMaxSize = DiskLruCache.DEFALUTCACHESIZE;
				 
			} else {
				mDiskLruCache = new DiskLruCache(diskCacheMaxSize);
				diskCacheMaxSize = build.diskCacheMaxSize;
			}
			// Without a path, diskCachePath takes DEFAULTPATH. checkDisk skips the disk whenever
			// diskCachePath is null.
			if (build.diskCachePath != null) {
				diskCachePath = build.diskCachePath;
				Utils.checkPath(diskCachePath);
				mDiskLruCache.setCachePath(diskCachePath);
			} else {
				diskCachePath = DiskLruCache.DEFAULTPATH;
			}
		}
		
		// An unset or other download type is rejected with a RuntimeException, so
		// setDownloadType(KUXUNCORE) is required.
		if(build.downloadType == null || KUXUNCORE!= build.downloadType){
			throw new RuntimeException("目前只支持KUXUNCORE下载模式，请设置setDownloadType！");
		}
		downloadType = build.downloadType;
		if (build.context != null) {
			context = build.context;
		}
		if (build.mActModel != null) {
			mActModel = build.mActModel;
		}
		
		// Options given to the builder become opts. Otherwise only defaultOpts is built, using
		// RGB_565 with purgeable, shareable input.
		if(build.mBitmapOpts==null){
			defaultOpts = new IlBitmapOptions();
			// 设置图片的解码类型//
			defaultOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// 设置图片颜色显示优化方式//
			// ALPHA_8——每个像素占用1byte内存（8位）
			// ARGB_4444——每个像素占用2byte内存（16位）
			// ARGB_8888——每个像素占用4byte内存（32位）
			// RGB_565——每个像素占用2byte内存（16位）
			defaultOpts.inPurgeable = true;// 同时设置才会有效
			defaultOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		}else{
			opts = build.mBitmapOpts;
		}
	}
	

	public void setBitmapOptions(IlBitmapOptions opts) {
		this.opts = opts;
	}


	public static Build getBuilder() {
		return new Build();
	}

	

	/**
	 * Options are resolved in this order: the passed opts, sized to the view when fitView is set,
	 * then opts from the builder or setBitmapOptions, then defaultOpts. The view is queued before
	 * the cache checks because setBitmapToImageView pulls the queued entry. The next source is
	 * tried only when the previous one returns false, which happens on a miss or when the pulled
	 * view's tag no longer matches.
	 */
	public void load(String url, ImageView mImageView, IlBitmapOptions opts) {
		String key = Utils.MD5(url);
		// The tag lets later callbacks skip views that were reused for another URL.
		mImageView.setTag(key);
		IlBitmapOptions tmpOpts;
		if(opts!=null){
			tmpOpts=opts;
			initOptions(mImageView,tmpOpts);
		}else if(this.opts!=null){
			tmpOpts = this.opts;
		}else{
			tmpOpts = defaultOpts;
		}
		mTaskList.put(key, mImageView, tmpOpts);
		if (checkCache(key)) {

		} else if (checkDisk(key)) {

		} else {
			loadRemote(url);
		}
	}

	/**
	 * Writes into the caller's options object. With fitView set, the layout params give the size
	 * when present, and these can be MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
	 * Otherwise the view's current width and height are used, which are 0 before layout.
	 */
	private void initOptions(ImageView mImageView, IlBitmapOptions tmpOpts) {
		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
		if(tmpOpts.isFitView){//fit width and height
			//当选择自适应时， 对于外部设置固定大小的ImageView 以设置为准
			if(layoutParams!=null){
				tmpOpts.fixedWidth=layoutParams.width;
				tmpOpts.fixedheight=layoutParams.height;
			}else{
				tmpOpts.fixedWidth=mImageView.getWidth();
				tmpOpts.fixedheight=mImageView.getHeight();
			}
		}
	}
	
	/**
	 * Converts pixels to density-independent pixels, rounded to the nearest whole number. For
	 * example, 300 px at density 2.0 gives 300/2.0 + 0.5 = 150.5, truncated to 150.
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	} 

	public void load(String url, ImageView mImageView){
		load(url,mImageView,null);
	}

	/**
	 * The engine is created lazily, with the activity model when one was given. With disk caching
	 * on, downloads go to diskCachePath; otherwise the engine picks its own image directory.
	 */
	private void loadRemote(String url) {
		int downloadType = this.downloadType; 
		if(engine ==null){
			if(mActModel!=null){
				engine = new IlEngineByKxCore(mActModel, context,this);
			}else{
				engine = new IlEngineByKxCore(context, this);
			}
		}
		if(isDiskCache){
			engine.addTask(url, diskCachePath);
		}else{
			engine.addTask(url);
		}

	}

	/**
	 * Peeks at the head entry without removing it, to use its options when decoding
	 * diskCachePath/key. On success the bitmap is cached and then delivered through
	 * setBitmapToImageView.
	 */
	private boolean checkDisk(String key) {
		boolean isOldTask = false;
		if (isDiskCache && diskCachePath != null) {
			ImageWeakBean imageWeakBean = mTaskList.getTop(key);
			if (imageWeakBean != null) {
				Bitmap bm = IlBitmapFactory.decodeFile(diskCachePath + "/"
						+ key,imageWeakBean.getOptions());
				if (bm != null) {
					mImageLruCache.put(key, bm);
					isOldTask = setBitmapToImageView(key, bm);

				}
			}

		}
		return isOldTask;
	}

	private boolean checkCache(String key) {
		boolean isOldTask = false;
		Bitmap mBitmap = (Bitmap) mImageLruCache.get(key);
		if (mBitmap != null) {
			isOldTask = setBitmapToImageView(key, mBitmap);

		}
		return isOldTask;
	}

	/**
	 * Returns true when nothing was queued, or when the head view still carries the key and
	 * received the bitmap. It returns false only when the pulled view was reassigned. The entry is
	 * removed either way.
	 */
	private boolean setBitmapToImageView(String key, Bitmap mBitmap) {
		boolean isOldTask = true;
		ImageWeakBean imageWeakBean = mTaskList.pullTop(key);
		if (imageWeakBean != null) {
			ImageView mImageView = imageWeakBean.getImageView();
			if (mImageView.getTag().equals(key)) {
				mImageView.setImageBitmap(mBitmap);
			} else {
				isOldTask = false;
			}
		}
		return isOldTask;
	}

	/**
	 * Empties the memory cache, then the disk cache. close() does the same and then closes the
	 * engine, which unregisters its receiver.
	 */
	public void clear() {
		clearElement();
		clearDisk();
	}

	public void clearElement() {
		if (mImageLruCache != null) {
			mImageLruCache.clear();
		}
	}

	public void clearDisk() {
		if(mDiskLruCache!=null){
			mDiskLruCache.clear();
		}
	}

	public ImageLruCache getImageLruCache() {
		return mImageLruCache;
	}

	public TaskListWrap getTaskList() {
		return mTaskList;
	}

	public void close() {
		clear();
		if (engine != null) {
			engine.close();
		}
	}

	/**
	 * Fluent builder. downloadType and the size fields are Integer, so null means unset.
	 */
	public static class Build {
		public String diskCachePath;
		public boolean isDiskCache;
		private Integer downloadType;
		private Context context;
		private KxActModel mActModel;
		private Integer cacheMaxSize;
		private Integer diskCacheMaxSize; 
		private IlBitmapOptions mBitmapOpts;

		public Build setContext(Context context) {
			this.context = context;
			return this;
		}

		public Build setActModel(KxActModel mActModel) {
			this.mActModel = mActModel;
			return this;
		}

		public Build setDownloadType(int type) {
			this.downloadType = type;
			return this;
		}

		public Build openDiskCache() {
			isDiskCache = true;
			return this;
		}

		/**
		 * Setting a path also turns on disk caching.
		 */
		public Build setDiskCachePath(String diskCachePath) {
			this.diskCachePath = diskCachePath;
			openDiskCache();
			return this;
		}

		public Build setCacheMaxSize(int maxSize) {
			this.cacheMaxSize = maxSize;
			return this;
		}

		public Imageloader build() {
			return new Imageloader(this);
		}

		public Build setBitmapOpitons(IlBitmapOptions opts) {
			this.mBitmapOpts = opts;
			return this;
		}
	}
}
