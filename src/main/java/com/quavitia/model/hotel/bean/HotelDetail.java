/*
 * Holds one hotel's detail record and moves it between JSON, a Parcel, a Hotel list item and the
 * image download and load helpers. Values arrive through setJSONObject (from the nested "info"
 * object), setHotel or readFromParcel, and each route stores them through the setters. setService
 * also rebuilds the parallel serviceIcons and serviceNames lists from the comma-separated service
 * codes. writeToParcel and readFromParcel share one fixed field order, so the two must always
 * change together. For the head image, path() and name() give the same folder and MD5-of-URL file
 * name that loadImage opens, and onLoading decodes that file into a downsampled Bitmap held by a
 * soft reference.
 */
package com.quavitia.model.hotel.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as a Parcelable value and as a bean for the two image helpers, whose callbacks sit at the
 * end of the class.
 */
public class HotelDetail implements Parcelable, KxLoadImageHelper.KxLoadBean, KxDownloadBean {

	/**
	 * Every String field starts as "", so getters return non-null values until a setter stores
	 * null.
	 */
	private String id = "", // *hotelid
			encryptId = "", // *hotelid加密
			name = "", // *酒店名称
			city = ""; // 城市名称

	/**
	 * Coordinates stay 0 when the JSON lacks the key, because setJSONObject passes 0.0 as the
	 * optDouble default.
	 */
	private double laBaidu = 0, // *百度纬度
			loBaidu = 0, // *百度经度
			laGoogle = 0, // *谷歌纬度
			loGoogle = 0; // *谷歌经度

	private String traffic = "", // *地铁线路
			landmark = "", // *地标
			address = "", // *酒店地址
			description = "", // *介绍
			telephone = "", // 酒店官方电话
			ext = "";// 扩展电话信息

	/**
	 * The two booking fields are set only by their setters, by setHotel (which resets them) or by
	 * a Parcel; setJSONObject leaves them untouched.
	 */
	private String otaTelephone = ""; // 酒店预定电话
	private int otaPrice = 0; // 酒店预定价格

	/**
	 * getGradeString gives a label only for grades 2 to 5.
	 */
	private int grade = 0; // *酒店等级星级
	private float score = 0; // *酒店评分

	private int commentamount = 0, // *点评数量
			daodaoamount = 0; // *去哪答疑数量

	private int imagecount = 0; // 图片数量
	/**
	 * Assign only through setService so the icon and name lists stay in step; a direct write to
	 * this field would leave them stale.
	 */
	private String service="" ; // *服务：逗号分隔的服务编号
	
	/**
	 * serviceIcons and serviceNames are parallel: each branch of checkServiceImages adds one icon
	 * and its matching name under the same duplicate check, so index i of both lists describes the
	 * same service.
	 */
	private ArrayList<Integer> serviceIcons = new ArrayList<Integer>();
	private ArrayList<String> serviceNames = new ArrayList<String>();
	
	/**
	 * The garbage collector may clear a soft reference under memory pressure, so getImage can
	 * return null after a bitmap was loaded; the next onLoading decodes it again. The bitmap is
	 * never written to a Parcel.
	 */
	private SoftReference<Bitmap> image;

	/**
	 * imagePath is a folder, not a file; setJSONObject does not fill it.
	 */
	private String imagePath = "", // *图片保存本地路径
			imageUrl = "", // *图片地址
			tinyUrl = ""; // 短链接

	public HotelDetail() {
	}

	public HotelDetail(Parcel p) {
		readFromParcel(p);
	}

	public HotelDetail(Hotel hotel) {
		setHotel(hotel);
	}

	public HotelDetail(JSONObject obj) {
		setJSONObject(obj);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the encryptId
	 */
	public String getEncryptId() {
		return encryptId;
	}

	/**
	 * @param encryptId
	 *            the encryptId to set
	 */
	public void setEncryptId(String encryptId) {
		this.encryptId = encryptId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the laBaidu
	 */
	public double getLaBaidu() {
		return laBaidu;
	}

	/**
	 * @param laBaidu
	 *            the laBaidu to set
	 */
	public void setLaBaidu(double laBaidu) {
		this.laBaidu = laBaidu;
	}

	/**
	 * @return the loBaidu
	 */
	public double getLoBaidu() {
		return loBaidu;
	}

	/**
	 * @param loBaidu
	 *            the loBaidu to set
	 */
	public void setLoBaidu(double loBaidu) {
		this.loBaidu = loBaidu;
	}

	/**
	 * @return the laGoogle
	 */
	public double getLaGoogle() {
		return laGoogle;
	}

	/**
	 * @param laGoogle
	 *            the laGoogle to set
	 */
	public void setLaGoogle(double laGoogle) {
		this.laGoogle = laGoogle;
	}

	/**
	 * @return the loGoogle
	 */
	public double getLoGoogle() {
		return loGoogle;
	}

	/**
	 * @param loGoogle
	 *            the loGoogle to set
	 */
	public void setLoGoogle(double loGoogle) {
		this.loGoogle = loGoogle;
	}

	/**
	 * @return the traffic
	 */
	public String getTraffic() {
		return traffic;
	}

	/**
	 * @param traffic
	 *            the traffic to set
	 */
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	/**
	 * @return the landmark
	 */
	public String getLandmark() {
		return landmark;
	}

	/**
	 * @param landmark
	 *            the landmark to set
	 */
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the telephone
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * @param telephone
	 *            the telephone to set
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return the otaTelephone
	 */
	public String getOtaTelephone() {
		return otaTelephone;
	}

	/**
	 * @param otaTelephone
	 *            the otaTelephone to set
	 */
	public void setOtaTelephone(String otaTelephone) {
		this.otaTelephone = otaTelephone;
	}

	/**
	 * @return the otaPrice
	 */
	public int getOtaPrice() {
		return otaPrice;
	}

	/**
	 * @param otaPrice
	 *            the otaPrice to set
	 */
	public void setOtaPrice(int otaPrice) {
		this.otaPrice = otaPrice;
	}

	/**
	 * @return the ext
	 */
	public String getExt() {
		return ext;
	}

	/**
	 * @param ext
	 *            the ext to set
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * @return the grade
	 */
	public int getGrade() {
		return grade;
	}

	/**
	 * Any grade outside 2 to 5, such as 0 or 1, falls through the switch and returns "".
	 */
	public String getGradeString() {
		String ret = "";
		switch (grade) {
		case 2:
			ret = "二星级及以下";
			break;
		case 3:
			ret = "三星级";
			break;
		case 4:
			ret = "四星级";
			break;
		case 5:
			ret = "五星级";
			break;
		}
		return ret;
	}

	/**
	 * @param grade
	 *            the grade to set
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}

	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * @return the commentamount
	 */
	public int getCommentAmount() {
		return commentamount;
	}

	/**
	 * @param commentamount
	 *            the commentamount to set
	 */
	public void setCommentAmount(int commentamount) {
		this.commentamount = commentamount;
	}

	/**
	 * @return the daodaoamount
	 */
	public int getDaodaoAmount() {
		return daodaoamount;
	}

	/**
	 * @param daodaoamount
	 *            the daodaoamount to set
	 */
	public void setDaodaoAmount(int daodaoamount) {
		this.daodaoamount = daodaoamount;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	// 按服务编号生成图标和名称列表，WIFI 和停车场排在最前
	public void checkServiceImages(){
		// Clearing first means repeated calls rebuild rather than append, and a null or empty
		// service leaves both lists empty.
		serviceIcons.clear();
		serviceNames.clear();
		if (null != service && service.length()>0) {
			// Codes must match exactly after splitting on commas, so " 101002" with a leading
			// space or any unlisted code adds nothing.
			String[] servicearr = service.split(",");
			if (servicearr!=null && servicearr.length>0) {
				for (String service : servicearr) {
					// Two codes can share one icon; the contains checks keep a single entry, so
					// "101002,101013" yields one parking icon and one name.
					if ("101002".equals(service) || "101013".equals(service)) {
						int icon = R.drawable.icon_parking;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "停车场";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101021".equals(service)
							|| "201025".equals(service)) {
						int icon = R.drawable.icon_wifi;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "WIFI";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101004".equals(service)
							|| "101005".equals(service)) {
						int icon = R.drawable.icon_swimming;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "游泳池";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101014".equals(service)
							|| "101015".equals(service)) {
						int icon = R.drawable.icon_restaurant;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "餐厅";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101006".equals(service)) {
						int icon = R.drawable.icon_fitness;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "健身房";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101001".equals(service)) {
						int icon = R.drawable.icon_meeting;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "会议室";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101023".equals(service)) {
						int icon = R.drawable.icon_car;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "接机服务";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("201002".equals(service)) {
						int icon = R.drawable.icon_room_food;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "送餐服务";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101024".equals(service)) {
						int icon = R.drawable.icon_wash;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "洗衣服务";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					} else if ("101019".equals(service)) {
						int icon = R.drawable.icon_luggage;
						if(!serviceIcons.contains(icon)){							
							serviceIcons.add(icon);
						}
						String name = "行李寄存";
						if(!serviceNames.contains(name)){							
							serviceNames.add(name);
						}
					}
				}
				
				// Parking is moved to the front first and WIFI after it, so WIFI ends at index 0
				// and parking at index 1. Example: codes "101006,101002,101021" first give
				// [fitness, parking, wifi]; moving parking gives [parking, fitness, wifi]; moving
				// WIFI gives [wifi, parking, fitness].
				if(serviceIcons.contains(R.drawable.icon_parking)){
					// Integer.valueOf selects remove(Object); a bare int would call remove(int
					// index) and try to remove by position, which fails for a resource ID far
					// larger than the list size.
					serviceIcons.remove(Integer.valueOf(R.drawable.icon_parking));
					serviceIcons.add(0, R.drawable.icon_parking);
					serviceNames.remove("停车场");
					serviceNames.add(0, "停车场");
				}
				if(serviceIcons.contains(R.drawable.icon_wifi)){
					serviceIcons.remove(Integer.valueOf(R.drawable.icon_wifi));
					serviceIcons.add(0, R.drawable.icon_wifi);			
					serviceNames.remove("WIFI");
					serviceNames.add(0, "WIFI");
				}
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; the next setService clears and refills this same object.
	 */
	public ArrayList<Integer> getServiceIcons(){
		return serviceIcons;
	}	
	
	public ArrayList<String> getServiceNames(){
		return serviceNames;
	}
	
	/**
	 * @param service
	 *            the service to set
	 */
	public void setService(String service) {
		this.service = service;
		// Rebuilding here keeps the icon and name lists matching service on every route, since
		// JSON, Hotel and Parcel loading all call setService.
		checkServiceImages();
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @param imagepath
	 *            the imagePath to set
	 */
	public void setImagePath(String imagepath) {
		this.imagePath = imagepath;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageurl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}

	/**
	 * @return the tinyUrl
	 */
	public String getTinyUrl() {
		return tinyUrl;
	}

	/**
	 * @param tinyUrl
	 *            the tinyUrl to set
	 */
	public void setTinyUrl(String tinyUrl) {
		this.tinyUrl = tinyUrl;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the imagecount
	 */
	public int getImageCount() {
		return imagecount;
	}

	/**
	 * @param imagecount
	 *            the imagecount to set
	 */
	public void setImageCount(int imagecount) {
		this.imagecount = imagecount;
	}

	public Bitmap getImage() {
		// Null when no bitmap was ever stored or the soft reference has been cleared.
		return image == null ? null : image.get();
	}

	private void loadImage() {
		// Decoding is skipped while a bitmap is still held, so repeated onLoading calls cost
		// nothing.
		if (image == null || image.get() == null) {
			// The file name is the MD5 of imageUrl inside imagePath, the same location that path()
			// and name() give to the downloader.
			File file = new File(imagePath + "/" + Tools.MD5(imageUrl));
			if (file != null) {
				if (file.exists()) {
					isImageFileExists = true;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass only reads the image size into options.outWidth, without
					// allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getAbsolutePath(), options);

					// 按 160 像素宽度缩放采样
					int scale = (int) (options.outWidth / 160f);

					// Example: an 800-pixel-wide file gives 800/160 = 5.0, so scale 5; a 300-pixel
					// file gives 1.875, cast to 1; if the bounds pass fails, outWidth is -1,
					// giving 0, which this clamps to 1.
					if (scale <= 1) {
						scale = 1;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = scale;
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(),
							options);
					// A failed decode leaves image as it was, so onLoading reports false when no
					// bitmap was held before.
					if (b != null) {
						image = new SoftReference<Bitmap>(b);
					}

				} else {
					isImageFileExists = false;
				}
			}
		}
	}

	/**
	 * Reflects the last loadImage pass that reached the file check; it is false before any pass
	 * and keeps its value when loadImage is skipped because a bitmap is still held.
	 */
	private boolean isImageFileExists;

	/**
	 * A null Hotel is ignored. Coordinates, telephone, traffic, landmark, city, description and
	 * tinyUrl are not copied and keep their current values, while counts and booking fields are
	 * reset to 0 or "".
	 */
	public void setHotel(Hotel list) {
		if (list != null) {
			// 设置基本信息
			setId(list.getId());
			setEncryptId(list.getEncryptId());
			setName(list.getName());
			setScore(list.getScore());
			setGrade(list.getGrade());
			setCommentAmount(0);
			setDaodaoAmount(0);
			// Goes through setService so the service icons are rebuilt for the new codes.
			setService(list.getService());
			setAddress(list.getAddress());
			// 图片
			setImageCount(0);
			setImagePath(list.getImagePath());
			setImageUrl(list.getImageUrl());
			// Reuses the list item's bitmap without decoding; if that bitmap is null, getImage
			// returns null and the next onLoading decodes from disk.
			image = new SoftReference<Bitmap>(list.getImage());

			// 设置预定信息
			setOtaTelephone("");
			setOtaPrice(0);
		}
	}

	@Override
	public int describeContents() {
		// 0 marks that the Parcel holds no file descriptors.
		return 0;
	}

	/**
	 * A null object or a missing "info" object changes nothing; missing keys become "" or 0
	 * through the opt defaults, and imagePath and the booking fields are left as they are.
	 */
	public void setJSONObject(JSONObject joject) {
		if (joject != null) {
			JSONObject jinfo = joject.optJSONObject("info");
			if (jinfo != null) {
				setId(jinfo.optString("hotelid"));
				setEncryptId(jinfo.optString("encrypt_id"));
				setName(jinfo.optString("name"));
				setLaBaidu(jinfo.optDouble("la", 0.0d));
				setLoBaidu(jinfo.optDouble("lo", 0.0d));
				setLaGoogle(jinfo.optDouble("la_g", 0.0d));
				setLoGoogle(jinfo.optDouble("lo_g", 0.0d));
				setTelephone(jinfo.optString("telephone"));
				setExt(jinfo.optString("ext"));
				setGrade(jinfo.optInt("grade"));
				// The score is read as a double and narrowed to float.
				setScore((float) jinfo.optDouble("score", 0.0d));
				setService(jinfo.optString("service"));
				setTraffic(jinfo.optString("traffic"));
				setLandmark(jinfo.optString("landmark"));
				setImageUrl(jinfo.optString("headimage"));
				setCity(jinfo.optString("city"));
				setAddress(jinfo.optString("address"));
				setCommentAmount(jinfo.optInt("commentamount"));
				setDaodaoAmount(jinfo.optInt("daodaoamount"));
				setTinyUrl(jinfo.optString("tinyurl"));
				setDescription(jinfo.optString("description"));
				setImageCount(jinfo.optInt("imagecount"));
			}
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes; reading one value out of order shifts every
	 * later value. The bitmap and isImageFileExists are not restored, while the service lists are
	 * rebuilt by setService.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setId(src.readString());
			setEncryptId(src.readString());
			setName(src.readString());
			setLaBaidu(src.readDouble());
			setLoBaidu(src.readDouble());
			setLaGoogle(src.readDouble());
			setLoGoogle(src.readDouble());
			setTelephone(src.readString());
			setExt(src.readString());
			setGrade(src.readInt());
			setScore(src.readFloat());
			setService(src.readString());
			setTraffic(src.readString());
			setLandmark(src.readString());
			setImagePath(src.readString());
			setImageUrl(src.readString());
			setCity(src.readString());
			setAddress(src.readString());
			setCommentAmount(src.readInt());
			setDaodaoAmount(src.readInt());
			setTinyUrl(src.readString());
			setDescription(src.readString());
			setImageCount(src.readInt());

			// The booking pair comes last on both sides.
			setOtaTelephone(src.readString());
			setOtaPrice(src.readInt());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the contract readFromParcel depends on.
		dest.writeString(getId());
		dest.writeString(getEncryptId());
		dest.writeString(getName());
		dest.writeDouble(getLaBaidu());
		dest.writeDouble(getLoBaidu());
		dest.writeDouble(getLaGoogle());
		dest.writeDouble(getLoGoogle());
		dest.writeString(telephone);
		dest.writeString(getExt());
		dest.writeInt(getGrade());
		dest.writeFloat(getScore());
		dest.writeString(getService());
		dest.writeString(getTraffic());
		dest.writeString(getLandmark());
		dest.writeString(getImagePath());
		dest.writeString(getImageUrl());
		dest.writeString(getCity());
		dest.writeString(getAddress());
		dest.writeInt(getCommentAmount());
		dest.writeInt(getDaodaoAmount());
		dest.writeString(getTinyUrl());
		dest.writeString(getDescription());
		dest.writeInt(getImageCount());

		dest.writeString(getOtaTelephone());
		dest.writeInt(getOtaPrice());
	}

	/**
	 * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
	 */
	public static final Parcelable.Creator<HotelDetail> CREATOR = new Parcelable.Creator<HotelDetail>() {
		public HotelDetail createFromParcel(Parcel in) {
			return new HotelDetail(in);
		}

		public HotelDetail[] newArray(int size) {
			return new HotelDetail[size];
		}
	};

	/**
	 * Returns the same constant as downloadFlag.
	 */
	public String imageLoadFlag() {
		return "HotelDetail.Image";
	}

	public boolean imageFileExists() {
		return isImageFileExists;
	}

	public boolean onLoading() {
		// Attempts the load, then reports whether a bitmap is now available.
		loadImage();
		return getImage() != null;
	}

	/**
	 * Fixed answers for the download bean: no progress, an empty title, a file check of true and a
	 * timeout of 0.
	 */
	public boolean showDownloadProgress() {
		return false;
	}

	public String showDownloadTitle() {
		return "";
	}

	public boolean checkFileExists() {
		return true;
	}

	public long timeout() {
		return 0;
	}

	@Override
	public String downloadFlag() {
		return "HotelDetail.Image";
	}

	@Override
	public String path() {
		// Together with name(), gives the file loadImage reads.
		return imagePath;
	}

	@Override
	public String name() {
		return Tools.MD5(imageUrl);
	}

	@Override
	public String url() {
		return imageUrl;
	}

}
