/*
 * One ad app's data as passed to the constructor: display text, URLs for the icon, APK, detail
 * page and several ad images, the package name, action codes, counts, weight and a point reward.
 * Only the name, APK URL, package name and reward can be read back. Download status and the local
 * file path are set later and have no getters.
 */
package com.drameria.ad.model.entity;

/**
 * 功能：广告应用（服务器广告列表中的一项）
 */
public class AdAppEntity {

	private String name;
	private String jianjie;
	private String iconUrl;
	private String apkUrl;
	private String detailUrl;
	private String floatUrl;
	private String bannerUrl;
	private String fullscreenUrl;
	private String packageName;
	private int bannerAction;
	private int offerWallAction;
	private String downloadCount;
	private String fileSize;
	private int weight;
	private int jifen;
	// 下载状态：2 已下载，5 已安装
	private int downloadStatus;
	private String filePath;

	/**
	 * The constructor leaves downloadStatus at 0 and filePath at null until their setters are
	 * called.
	 */
	public AdAppEntity(String name, String jianjie, String iconUrl,
			String apkUrl, String detailUrl, String floatUrl, String bannerUrl,
			String fullscreenUrl, String packageName, int bannerAction,
			int offerWallAction, String downloadCount, String fileSize,
			int weight, int jifen) {
		this.name = name;
		this.jianjie = jianjie;
		this.iconUrl = iconUrl;
		this.apkUrl = apkUrl;
		this.detailUrl = detailUrl;
		this.floatUrl = floatUrl;
		this.bannerUrl = bannerUrl;
		this.fullscreenUrl = fullscreenUrl;
		this.packageName = packageName;
		this.bannerAction = bannerAction;
		this.offerWallAction = offerWallAction;
		this.downloadCount = downloadCount;
		this.fileSize = fileSize;
		this.weight = weight;
		this.jifen = jifen;
	}

	public String getName() {
		return name;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getJifen() {
		return jifen;
	}

	/**
	 * Any int is accepted; the field comment names 2 and 5, and nothing here checks the value.
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
