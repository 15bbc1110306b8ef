/*
 * Describes one app listing that Gson fills from JSON, where @SerializedName maps snake_case or
 * hyphenated keys onto fields. The object is carried between components through Parcel. The Parcel
 * constructor and writeToParcel must keep one shared field order, including the fields declared
 * further down the class. A few getters derive values instead of returning a field directly:
 * publish id with a fallback, free-traffic and silence flags, and the recommended check.
 */
package com.mobile.freewifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppDetails implements Parcelable {

	public static final String NORMAL = "0";
	public static final String HOT = "1";
	public static final String NEW = "2";
	//app的类型
	public static final String TYPE_APP_SOFT = "soft";
	public static final String TYPE_APP_GAME = "game";
	private String packageName;
	private String title;
	private String category;
	private String price;
	private String description;
	private String changelog;
	private String requirements;
	private String size;
	private String icon;
	private String screenshots;
	@SerializedName("big_screenshots")
	private String bigScreenshots;
	private String type;
	@SerializedName("update_time")
	private String updatetime;
	@SerializedName("version_name")
	private String versionName;
	@SerializedName("version_code")
	private String versionCode;
	@SerializedName("app_type")
	private String appType;
	@SerializedName("download_address")
	private String downloadAddress;
	/**
	 * 下载量
	 */
	@SerializedName("download_total")
	private String downloadCount = "0";
	/**
	 * SerializedName lets a JSON key containing a hyphen, which cannot be a Java identifier, bind
	 * to this field.
	 */
	@SerializedName("data-source")
	private String dataSource = "";
	/**
	 * app签名
	 */
	private String signature = "";
	/**
	 * 软件上的角标
	 */
	private String subscript = "";
	/**
	 * 软件的评分
	 */
	@SerializedName("rate_score")
	private float rateScore = 0;
	/**
	 * 用户是否评过分
	 */
	private int hadRated;
	private String gpUrl355;

	/**
	 * Field initialisers act as defaults: when Gson builds the object with the no-argument
	 * constructor, keys missing from the JSON keep these values.
	 */
	private String apkDownloadUrl = "";
	@SerializedName("google_play")
	private String googlePlay;
	@SerializedName("increment_size")
	private String increSize = "";
	@SerializedName("increment_address")
	private String incrementAddress = "";
	/**
	 * 包类型
	 */
	@SerializedName("pack_type")
	private int packType = 1;
	/**
	 * 替换包名配置
	 */
	@SerializedName("replace_package_name")
	String replacePackage;

	/**
	 * A value of 0 means unset; getPublishId then falls back to downloadAddress.
	 */
	private long publishId;
	private String rff;
	private String shareUrl;
	/**
	 * 评分人数
	 */
	@SerializedName("rate_num")
	private int ratingNum;
	@SerializedName("is_free_traffic")
	int isFreeTraffic;
	@SerializedName("traffic_ratio")
	String trafficRatio;

	/**
	 * These fields have no SerializedName, so Gson matches JSON keys spelled exactly like the
	 * field names.
	 */
	long fileSize;
	String fileMd5;
	int position;

	@SerializedName("extra_file")
	private String extraFile;
	@SerializedName("extra_file_id")
	private String extraFileId;
	@SerializedName("extra_filesize")
	private String extraFileSize;



	/**
	 * 应用的各项评级
	 */
	private AppLevel[] level;

	public AppDetails() {
	}

	/**
	 * Each read must line up with a write in writeToParcel at the same position. aWordDetail,
	 * todayDownload, isRecommand and silence are read in the middle even though they are declared
	 * further down. level uses AppLevel.CREATOR, and a null array written there comes back as
	 * null. showType is not parceled and resets to 0.
	 */
	protected AppDetails(Parcel in) {
		packageName = in.readString();
		title = in.readString();
		category = in.readString();
		price = in.readString();
		description = in.readString();
		changelog = in.readString();
		requirements = in.readString();
		size = in.readString();
		icon = in.readString();
		screenshots = in.readString();
		bigScreenshots = in.readString();
		type = in.readString();
		updatetime = in.readString();
		versionName = in.readString();
		versionCode = in.readString();
		appType = in.readString();
		downloadAddress = in.readString();
		downloadCount = in.readString();
		dataSource = in.readString();
		signature = in.readString();
		subscript = in.readString();
		rateScore = in.readFloat();
		hadRated = in.readInt();
		gpUrl355 = in.readString();
		apkDownloadUrl = in.readString();
		googlePlay = in.readString();
		increSize = in.readString();
		incrementAddress = in.readString();
		packType = in.readInt();
		publishId = in.readLong();
		rff = in.readString();
		shareUrl = in.readString();
		isFreeTraffic = in.readInt();
		trafficRatio = in.readString();
		aWordDetail = in.readString();
		todayDownload = in.readInt();
		isRecommand = in.readInt();
		silence = in.readInt();
		fileSize = in.readLong();
		fileMd5 = in.readString();
		position = in.readInt();
		extraFile = in.readString();
		extraFileId = in.readString();
		extraFileSize = in.readString();
		level = in.createTypedArray(AppLevel.CREATOR);
		ratingNum = in.readInt();
		replacePackage = in.readString();
		source = in.readInt();
	}

	public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
		@Override
		public AppDetails createFromParcel(Parcel in) {
			return new AppDetails(in);
		}

		@Override
		public AppDetails[] newArray(int size) {
			return new AppDetails[size];
		}
	};

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	/**
	 * Any positive value counts as silent; 0 and negatives do not.
	 */
	public boolean isSilence() {
		return silence>0;
	}

	public void setSilence(int silence) {
		this.silence = silence;
	}

	public int getIsRecommand() {
		return isRecommand;
	}

	public void setIsRecommand(int isRecommand) {
		this.isRecommand = isRecommand;
	}
	int todayDownload;
	int isRecommand;
	int silence;
	String aWordDetail;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getTodayDownload() {
		return todayDownload;
	}

	public void setTodayDownload(int todayDownload) {
		this.todayDownload = todayDownload;
	}

	public String getaWordDetail() {
		return aWordDetail;
	}

	public void setaWordDetail(String aWordDetail) {
		this.aWordDetail = aWordDetail;
	}

	public int getIsFreeTraffic() {
		return isFreeTraffic;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public String getRequirements() {
		return requirements;
	}

	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}

	public String getBigScreenshots() {
		return bigScreenshots;
	}

	public void setBigScreenshots(String bigScreenshots) {
		this.bigScreenshots = bigScreenshots;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDownloadAddress() {
		return downloadAddress;
	}

	public void setDownloadAddress(String downloadAddress) {
		this.downloadAddress = downloadAddress;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSubscript() {
		return subscript;
	}

	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}

	public float getRateScore() {
		return rateScore;
	}

	public void setRateScore(float rateScore) {
		this.rateScore = rateScore;
	}

	public int getHadRated() {
		return hadRated;
	}

	public void setHadRated(int hadRated) {
		this.hadRated = hadRated;
	}

	public String getGpUrl355() {
		return gpUrl355;
	}

	public void setGpUrl355(String gpUrl355) {
		this.gpUrl355 = gpUrl355;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	public String getGooglePlay() {
		return googlePlay;
	}

	public void setGooglePlay(String googlePlay) {
		this.googlePlay = googlePlay;
	}

	public String getIncreSize() {
		return increSize;
	}

	public void setIncreSize(String increSize) {
		this.increSize = increSize;
	}

	public String getIncrementAddress() {
		return incrementAddress;
	}

	public void setIncrementAddress(String incrementAddress) {
		this.incrementAddress = incrementAddress;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	/**
	 * Gives the id as a decimal string when it is nonzero, for example 12345 gives "12345". When
	 * the id is 0, downloadAddress is returned instead, which may itself be null.
	 */
	public String getPublishId() {
		return 0L != publishId ? String.valueOf(publishId) : downloadAddress;
	}

	public void setPublishId(long publishId) {
		this.publishId = publishId;
	}

	public String getRff() {
		return rff;
	}

	public void setRff(String rff) {
		this.rff = rff;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getRatingNum() {
		return ratingNum;
	}

	public void setRatingNum(int ratingNum) {
		this.ratingNum = ratingNum;
	}

	/**
	 * Only exactly 1 yields true; 2 or -1 yield false.
	 */
	public boolean isFreeTraffic() {
		return isFreeTraffic == 1 ? true : false;
	}

	public void setIsFreeTraffic(int isFreeTraffic) {
		this.isFreeTraffic = isFreeTraffic;
	}

	public String getTrafficRatio() {
		return trafficRatio;
	}

	public void setTrafficRatio(String trafficRatio) {
		this.trafficRatio = trafficRatio;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getExtraFileSize() {
		return extraFileSize;
	}

	public void setExtraFileSize(String extraFileSize) {
		this.extraFileSize = extraFileSize;
	}

	public String getExtraFileId() {
		return extraFileId;
	}

	public void setExtraFileId(String extraFileId) {
		this.extraFileId = extraFileId;
	}

	public String getExtraFile() {
		return extraFile;
	}

	public void setExtraFile(String extraFile) {
		this.extraFile = extraFile;
	}

	public AppLevel[] getLevel() {
		return level;
	}

	public void setLevel(AppLevel[] level) {
		this.level = level;
	}

	// 每个页面所对应的json名字
	public static String getSouceDateByPageName(String pageName) {
		return "/app/" + pageName + ".json";
	}


	/**
	 * 首页接口app初始顺序
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public String getReplacePackage() {
		return replacePackage;
	}

	public void setReplacePackage(String replacePackage) {
		this.replacePackage = replacePackage;
	}

	/**
	 * 精选的
	 */
	public static boolean isRecommendApp(AppDetails appDetails){
		// A null argument gives false; otherwise true only when isRecommand equals 1.
		return appDetails!=null?appDetails.getIsRecommand()==1:false;
	}

	//app的显示类型
	private int showType;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Has a getter but no setter in this class, and is the last value written to and read from the
	 * parcel.
	 */
	private int source;

	public int getSource() {
		return source;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(title);
		dest.writeString(category);
		dest.writeString(price);
		dest.writeString(description);
		dest.writeString(changelog);
		dest.writeString(requirements);
		dest.writeString(size);
		dest.writeString(icon);
		dest.writeString(screenshots);
		dest.writeString(bigScreenshots);
		dest.writeString(type);
		dest.writeString(updatetime);
		dest.writeString(versionName);
		dest.writeString(versionCode);
		dest.writeString(appType);
		dest.writeString(downloadAddress);
		dest.writeString(downloadCount);
		dest.writeString(dataSource);
		dest.writeString(signature);
		dest.writeString(subscript);
		dest.writeFloat(rateScore);
		dest.writeInt(hadRated);
		dest.writeString(gpUrl355);
		dest.writeString(apkDownloadUrl);
		dest.writeString(googlePlay);
		dest.writeString(increSize);
		dest.writeString(incrementAddress);
		dest.writeInt(packType);
		dest.writeLong(publishId);
		dest.writeString(rff);
		dest.writeString(shareUrl);
		dest.writeInt(isFreeTraffic);
		dest.writeString(trafficRatio);
		dest.writeString(aWordDetail);
		dest.writeInt(todayDownload);
		dest.writeInt(isRecommand);
		dest.writeInt(silence);
		dest.writeLong(fileSize);
		dest.writeString(fileMd5);
		dest.writeInt(position);
		dest.writeString(extraFile);
		dest.writeString(extraFileId);
		dest.writeString(extraFileSize);
		// Written as a typed array so the constructor can rebuild it with createTypedArray and
		// AppLevel.CREATOR.
		dest.writeTypedArray(level, flags);
		dest.writeInt(ratingNum);
		dest.writeString(replacePackage);
		dest.writeInt(source);
	}
}
