/*
 * Holds one message item parsed from JSON and also acts as both the download description and the
 * lazy-load target for its picture. The image file sits at imagePath plus "/" plus the MD5 of
 * imageUrl. path() and name() hand the downloader those same two parts, so a downloaded file is
 * the one loadImage() decodes when onLoading() runs. The decoded bitmap is held only through a
 * soft reference, so getImage() can return null after memory pressure until onLoading() decodes it
 * again. Equality and hashing depend on id alone.
 */
package com.quavitia.apps.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.util.Tools;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

//{
//"id":1,
//"title":"超酷",
//"content":"超酷",
//"date":"20122212",
//"time":"22:22",
//"image_url":"",
//"detail_url":""
//}
public class CenterMessage implements KxLoadImageHelper.KxLoadBean, KxDownloadBean{
	public String id = "";
	public String title = "";
	public String content = "";
	public String date = "";
	public String time = "";
	public String imageUrl = "";
	public String detailUrl = "";
	public String imagePath = "";
	public boolean unread = true;
	public int imageWidth = 800;
	public int imageHeight = 400;
	
	/**
	 * Keys missing from the JSON become empty strings through optString, and a null object leaves
	 * every field unchanged; imagePath, unread and the image sizes are not touched here.
	 */
	public void setJSONObject(JSONObject object){
		if(object != null){
			id = object.optString("id");
			title = object.optString("title");
			content = object.optString("content");
			date = object.optString("date");
			time = object.optString("time");
			imageUrl = object.optString("image_url");
			detailUrl = object.optString("detail_url");
		}
	}
	
	private SoftReference<Bitmap> image;
	private boolean isImageFileExists;
	public Bitmap getImage(){
		return image == null?null:image.get();
	}
	
	private void loadImage(){
		File file = null;
		
		// Decodes only when no bitmap is held or the soft reference was cleared; otherwise it
		// returns early so a live bitmap is not decoded a second time.
		if(image == null || image.get() == null){
			file = new File(imagePath +"/"+ Tools.MD5(imageUrl));
		}else{
			return;
		}
		
		if(file != null){
			if(file.exists()){
				isImageFileExists = true;
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// The first pass fills only outWidth/outHeight without allocating pixels, so the
				// sample size can be picked before the real decode.
				bitmapOptions.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
				// downsample so the decoded width stays around 800px
				float zoom = bitmapOptions.outWidth / 800f;
				// The cast truncates: a 2000px-wide file gives zoom 2.5 and sampleSize 2, so it
				// decodes at about 1000px; any width below 1600 gives 0 or 1, which is clamped to
				// 1 (full size).
				int sampleSize = (int)zoom;
				if(sampleSize <= 1){
					sampleSize = 1;
				}
                bitmapOptions.inJustDecodeBounds=false;
                bitmapOptions.inSampleSize=sampleSize;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
				if(bitmap != null){
					// Replaces the 800x400 defaults with the decoded, sampled size; if decoding
					// returns null the reference and sizes keep their earlier values.
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
					image = new SoftReference<Bitmap>(bitmap);
				}
			}else{
				// This flag reflects only the most recent check and is what imageFileExists()
				// reports.
				isImageFileExists = false;
			}
		}
	}
	
	@Override
	public boolean equals(Object o) {
		return o!=null && o instanceof CenterMessage && id.equals(((CenterMessage)o).id);
	}
	
	@Override
	public int hashCode() {
		// Uses only id, matching equals, so equal messages always share a hash.
		int hash = 37;
		return hash + id.hashCode()*17;
	}

	@Override
	public String imageLoadFlag() {
		return "CenterMessage.Image";
	}

	@Override
	public boolean imageFileExists() {
		return isImageFileExists;
	}

	@Override
	public boolean onLoading() {
		loadImage();
		return getImage() != null;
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
	public boolean checkFileExists() {
		return true;
	}

	@Override
	public long timeout() {
		return 0;
	}

	@Override
	public String downloadFlag() {
		return "CenterMessage.Image";
	}

	@Override
	public String path() {
		return imagePath;
	}

	@Override
	public String name() {
		// Must match the file name loadImage() builds, or a downloaded file would never be found
		// and decoded.
		return Tools.MD5(imageUrl);
	}

	@Override
	public String url() {
		return imageUrl;
	}

}
