/*
 * Holds the ad configuration: Baidu and DianJoy ids, banner and interstitial maps from HTime keys
 * to Ration lists, the offer wall platform, its point amount and a publish strategy. The
 * constructor fills it synchronously from the cached appid file when that file exists and is
 * non-empty, and from built-in defaults otherwise. updateLatestData later refreshes it on a
 * background thread. Both routes go through parseData, which reads the ids and hands the banner
 * and interstitial arrays to parseBanner and parseInterstitial, and failures fall back to the
 * defaults.
 */
package com.drameria.ad.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.drameria.ad.util.AdDataManager;
import com.drameria.ad.util.AdManager;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：设置Banner ID的模型对象
 */
public class AppId {

	/**
	 * Default banner entries in the array format parseBanner reads. The first entry, t "9,18", r
	 * "50,50", p "b_wanghao,b_baidu", becomes HTime("9","18") mapped to Ration(b_wanghao,"50",0)
	 * and Ration(b_baidu,"50",0).
	 */
	private static final String defaultBannerJSONstring="[{\"t\":\"9,18\",\"r\":\"50,50\",\"p\":\"b_wanghao,b_baidu\"},{\"t\":\"18,9\",\"r\":\"50,100\",\"p\":\"b_wanghao,b_baidu\"}]";

	/**
	 * Default interstitial entries in the same format, used whenever the interstitial node is
	 * missing or loading fails.
	 */
	private static final String defaultInterstitialJSONstring="[{\"t\":\"9,17\",\"r\":\"0,50\",\"p\":\"f_wanghao,f_baidu\"},{\"t\":\"17,9\",\"r\":\"0,50\",\"p\":\"f_wanghao,f_baidu\"}]";

	private static final String SPLITSEPARATOR = ",";

	public Baidu baidu = null;
	public Dianjoy dianjoy = null;

	public Map<HTime, List<Ration>> bannerConfig = null;
	
	public Map<HTime, List<Ration>> interstitialConfig = null;

	//使用的积分墙平台
	public String offerWall = "wanghao";
	/**
	 * parseData restores 30 when offerWallJifen is absent. The constructor's fallback path leaves
	 * this field and publishStrategy at whatever they already hold.
	 */
	public int offerWallJifen = 30;

	public int publishStrategy=2;

	private Context context;

	public AppId(Context context) {
		this.context = context;
		try {
			// The cached appid_v4.json is read at construction. If it is not empty and parses, the
			// method returns early; otherwise the built-in defaults below apply.
			File file = new File( AdManager.getCacheDirPath(context) + AdManager.AD_APPID_FILE_NAME);
			if (file != null && file.exists() && file.length() > 0) {
				String jsonContent = FileUtils.readFileToString(file, "utf-8");
				parseData(jsonContent);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the file is missing or empty, or when reading or parsing threw. Values
		// parseData set before a later failure, such as publishStrategy, are kept.
		bannerConfig = parseBanner(defaultBannerJSONstring);
		interstitialConfig = parseInterstitial(defaultInterstitialJSONstring);

		baidu = new Baidu();
		dianjoy = new Dianjoy();
		offerWall = "wanghao";
	}

	/**
	 * Refreshes on a new thread and returns at once. A cache file younger than one hour ends the
	 * thread without changes, even if that file is empty; for example, a file modified 30 minutes
	 * ago gives 1,800,000 ms, which is at most 3,600,000 ms.
	 */
	public void updateLatestData() {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(AdManager.getCacheDirPath(context)
							+ AdManager.AD_APPID_FILE_NAME);
					
					String jsonContent = null;
					/** 缓存存在时先检查是否过期 **/
					if (file != null && file.exists()) {
						try {
							// 缓存未超过1小时就不刷新，否则请求最新数据并写入缓存
							if ((System.currentTimeMillis() - file.lastModified()) <= 1 * 60 * 60 * 1000) {
								return;
							}
							jsonContent = AdDataManager
									.requestAndCacheAppidData(context).toString();

						} catch (Exception e) {
							e.printStackTrace();
							// Rethrowing hands the failure to the outer catch, which restores the
							// defaults.
							throw e;
						}
					} else {
						/** 访问网络请求数据 **/
						jsonContent = AdDataManager
								.requestAndCacheAppidData(context).toString();
					}

					parseData(jsonContent);

				} catch (Exception e) {
					e.printStackTrace();

					// Any request or parse failure replaces the current configuration with the
					// defaults, even one loaded earlier from the cache.
					bannerConfig = parseBanner(defaultBannerJSONstring);
					interstitialConfig = parseInterstitial(defaultInterstitialJSONstring);
					baidu = new Baidu();
					dianjoy = new Dianjoy();
					offerWall = "wanghao";

				}
			}
		}.start();

	}

	/**
	 * Empty or null content changes nothing and throws nothing. Otherwise malformed JSON, or a
	 * status that is missing or not above zero, throws before any field is set. Each missing
	 * optional node falls back to its default and logs a message.
	 */
	void parseData(String jsonContent) throws Exception{
		if(!TextUtils.isEmpty(jsonContent)){
			JSONObject rootNode = new JSONObject(jsonContent);
			if(rootNode.has("status") && rootNode.getInt("status")>0){

				if(rootNode.has("appids")){
					// A missing id in the baidu or wanghao node resets both Baidu and Dianjoy to
					// their defaults, discarding Baidu ids already read.
					try{
						JSONObject appidsNode = rootNode.getJSONObject("appids");

						JSONObject baiduNode = appidsNode.getJSONObject("baidu");
						baidu = new Baidu();
						baidu.setApp_id(baiduNode.getString("app_id"));
						baidu.setApp_banner_id(baiduNode.getString("app_banner_id"));
						baidu.setApp_interstitial_id(baiduNode.getString("app_interstitial_id"));
						baidu.setApp_splash_id(baiduNode.getString("app_splash_id"));

						dianjoy = new Dianjoy();
						// The DianJoy appid is read from the node named wanghao.
						JSONObject dianJoyNode = appidsNode.getJSONObject("wanghao");
						dianjoy.setAppid(dianJoyNode.getString("appid"));

					}catch (Exception e) {
						e.printStackTrace();
						baidu = new Baidu();
						dianjoy = new Dianjoy();
					}

				}else{
					baidu = new Baidu();
					dianjoy = new Dianjoy();
					System.out.println("不存在appids节点，请检查数据...");
				}

				if(rootNode.has("banner")){
					bannerConfig = parseBanner(rootNode.getString("banner"));
				}else{
					bannerConfig = parseBanner(defaultBannerJSONstring);
					System.out.println("不存在banner节点，请检查数据...");
				}

				if(rootNode.has("interstitial")){
					interstitialConfig = parseInterstitial(rootNode.getString("interstitial"));
				}else{
					interstitialConfig = parseInterstitial(defaultInterstitialJSONstring);
					System.out.println("不存在interstitial节点，请检查数据...");
				}

				if(rootNode.has("offerwall")){
					offerWall = rootNode.getString("offerwall");
				}else{
					offerWall = "wanghao";
					System.out.println("不存在offerwall节点，请检查数据...");
				}

				if(rootNode.has("publishStrategy")){
					publishStrategy = rootNode.getInt("publishStrategy");
				}else{
					publishStrategy = 2;
					System.out.println("不存在publishStrategy节点，请检查数据...");
				}

				if(rootNode.has("offerWallJifen")){
					offerWallJifen = rootNode.getInt("offerWallJifen");
				}else{
					offerWallJifen = 30;
					System.out.println("不存在offerWallJifen节点，请检查数据...");
				}

			}else{
				System.out.println("解析status不正确，请检查返回数据。");
				throw new Exception("解析status不正确，请检查返回数据。。。。。");
			}
		}
	}

	/**
	 * 将json格式的字符串转换为Map集合。把banner广告的配置  转换为map格式存放。
	 * @param bannerJsonContent
	 * @return
	 */
	Map<HTime, List<Ration>> parseBanner(String bannerJsonContent) {
		Map<HTime, List<Ration>> _bannerConfig = null;
		// Returns an empty map when the text is not a JSON array, for instance null or malformed
		// input.
		try{
			System.out.println("jsonString==>"+bannerJsonContent);
			_bannerConfig = new HashMap<HTime, List<Ration>>();
			JSONArray arrayJson = new JSONArray(bannerJsonContent);
			for (int i = 0; i < arrayJson.length(); i++) {
				//try catch是为了避开json解析错误的代码块
				try{
					// A bad entry is skipped and the rest are kept. A missing key, a t value with
					// fewer than two parts, or more r parts than p parts all throw here; extra p
					// parts are ignored.
					JSONObject tempJson = arrayJson.getJSONObject(i);
					String rate = tempJson.getString("r");
					String time = tempJson.getString("t");
					String platform = tempJson.getString("p");

					String[] rateArray = rate.split(SPLITSEPARATOR);
					String[] timeArray = time.split(SPLITSEPARATOR);
					String[] platformArray = platform.split(SPLITSEPARATOR);

					HTime htime = new HTime(timeArray[0], timeArray[1]);
					List<Ration> rationsList = new ArrayList<Ration>();

					// Builds one Ration per r part, paired by index with the p part at the same
					// position; the third argument is always 0.
					for (int j = 0; j < rateArray.length; j++) {
						String name = platformArray[j];
						rationsList.add(new Ration(name,rateArray[j],0));
					}

					// A later entry whose key equals an earlier one replaces its list, as
					// HashMap.put does.
					_bannerConfig.put(htime, rationsList);

				}catch (Exception e) {
					e.printStackTrace();
					continue;
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return _bannerConfig;
	}

	/**
	 * 将json格式的字符串转换为Map集合。把插屏广告的配置  转换为map格式存放。
	 * @param interstitialJsonContent
	 * @return
	 */
	Map<HTime, List<Ration>> parseInterstitial(String interstitialJsonContent) {
		// Same parsing as parseBanner, including skipping bad entries and returning an empty map
		// for text that is not a JSON array.
		Map<HTime, List<Ration>> _interstitialConfig = null;
		try{
			System.out.println("jsonString==>"+interstitialJsonContent);
			_interstitialConfig = new HashMap<HTime, List<Ration>>();
			JSONArray arrayJson = new JSONArray(interstitialJsonContent);

			for (int i = 0; i < arrayJson.length(); i++) {
				try{
					JSONObject tempJson = arrayJson.getJSONObject(i);
					String rate = tempJson.getString("r");
					String time = tempJson.getString("t");
					String platform = tempJson.getString("p");

					String[] rateArray = rate.split(SPLITSEPARATOR);
					String[] timeArray = time.split(SPLITSEPARATOR);
					String[] platformArray = platform.split(SPLITSEPARATOR);

					HTime htime = new HTime(timeArray[0], timeArray[1]);
					List<Ration> rationsList = new ArrayList<Ration>();

					for (int j = 0; j < rateArray.length; j++) {
						String name = platformArray[j];
						rationsList.add(new Ration(name,rateArray[j],0));
					}

					_interstitialConfig.put(htime, rationsList);

				}catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return _interstitialConfig;
	}

	/**
	 * Each Baidu id starts with a built-in default. parseData keeps the values it read only when
	 * every id in the appids node was read.
	 */
	public class Baidu {

		private String app_id = "YOUR_BAIDU_APP_ID";// 应用程序ID。
		private String app_banner_id = "YOUR_BAIDU_BANNER_ID";// 广告条ID。
		private String app_interstitial_id = "YOUR_BAIDU_INTERSTITIAL_ID";// 插屏ID。
		private String app_splash_id = "YOUR_BAIDU_SPLASH_ID";// 开屏ID。

		public Baidu() {
			super();
		}

		public String getApp_id() {
			return app_id;
		}

		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}

		public String getApp_banner_id() {
			return app_banner_id;
		}

		public void setApp_banner_id(String app_banner_id) {
			this.app_banner_id = app_banner_id;
		}

		public String getApp_interstitial_id() {
			return app_interstitial_id;
		}

		public void setApp_interstitial_id(String app_interstitial_id) {
			this.app_interstitial_id = app_interstitial_id;
		}

		public String getApp_splash_id() {
			return app_splash_id;
		}

		public void setApp_splash_id(String app_splash_id) {
			this.app_splash_id = app_splash_id;
		}

	}

	/**
	 * Holds the id passed to DevInit.initGoogleContext by the offer wall adapter.
	 */
	public class Dianjoy {

		private String appid = "YOUR_DIANJOY_APP_ID";

		public Dianjoy() {
			super();
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

	}
	
}
