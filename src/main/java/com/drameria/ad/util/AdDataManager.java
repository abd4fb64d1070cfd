/*
 * Fetches the ad list and app-id JSON from the server and caches them to files, turns the cached
 * ad list into AdAppEntity objects with download state, and reports ad counts and offer-wall
 * installs. Every request builds its query string from getBaseParams, a shared list of app and
 * device parameters built once. That list goes through makeEncodeUrlFromList, and
 * requestAndCacheData runs the request. getAppList prefers the adlist.json file written by
 * requestAndCacheAdData and only goes to the network when that file is missing or unreadable.
 * countData and countOfferWallData each run on their own thread and record their outcome in the
 * default SharedPreferences.
 */
package com.drameria.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.drameria.ad.WanghaoAdView;
import com.drameria.ad.model.entity.AdAppEntity;
import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataManager {
    /**
     * Shared by every request. getBaseParams fills it once and afterwards only replaces its
     * publishStatus entry at index 3, so callers that add parameters copy it first.
     */
    private static List<BasicNameValuePair> baseParams = new ArrayList<BasicNameValuePair>();

    /**
     * Blocking call: appends the encoded base parameters to AD_LIST_URL and saves the body as
     * adlist.json in the cache dir, the file getAppList reads back.
     */
    public static StringBuffer requestAndCacheAdData(final Context context) {
        String httpUrl = AdManager.AD_LIST_URL
                + AdDataManager.makeEncodeUrlFromList(
                        AdDataManager.getBaseParams(context), "utf-8");
        return requestAndCacheData(context, httpUrl, AdManager.getCacheDirPath(context)
                + AdManager.AD_LIST_FILE_NAME);
    }

    /**
     * Same flow as requestAndCacheAdData but against the app-id endpoint, cached as appid_v4.json.
     */
    public static StringBuffer requestAndCacheAppidData(Context context) {

        String httpUrl = AdManager.AD_APPID_GET_URL
                + AdDataManager.makeEncodeUrlFromList(
                        AdDataManager.getBaseParams(context), "utf-8");
        return requestAndCacheData(context, httpUrl, AdManager.getCacheDirPath(context)
                + AdManager.AD_APPID_FILE_NAME);
    }

    /**
     * Blocking GET that returns the body with line breaks stripped, because readLine drops them.
     * It never returns null: on a non-200 status or any exception it returns whatever was appended
     * before the failure, often an empty buffer.
     */
    public static StringBuffer requestAndCacheData(final Context context,
            String httpUrl, String filePath) {

        HttpURLConnection conn = null;

        InputStream input = null;
        String line = null;
        StringBuffer sb = new StringBuffer();
        try {
            Logger.e("Request url===>" + httpUrl);
            System.out.println("get data from network..........");
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only an exact 200 is read; any other status, including other 2xx codes, leaves sb
            // empty.
            if (conn.getResponseCode() == 200) {
                input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(input, "utf-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // Only bodies longer than five characters are written, so an empty or tiny reply
                // never overwrites an existing cache file. A null or empty filePath, as the count
                // calls pass, skips caching.
                if (sb.length() > 5 && !TextUtils.isEmpty(filePath)) {

                    FileUtils.writeStringToFile(new File(filePath),
                            sb.toString(), "utf-8");
                }
            } else {
                System.out.println("get data from network error:"
                        + conn.getResponseCode());
            }

        } catch (Exception e) {
            // Failures are only printed; the caller gets the partial or empty buffer and must cope
            // with it.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream and connection on both the success and the
            // error path.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            if (conn != null) {

                conn.disconnect();
            }
        }
        return sb;
    }

    /**
     * Reports a counter for action on a new thread. Only when the reply is JSON with a positive
     * status is the preference stored under the action name reset to 0. Any other reply or
     * exception leaves that stored value unchanged.
     */
    public static void countData(final Context context, final String action,
            final int count) {
        new Thread() {
            @Override
            public void run() {
                try {

                    // Copies the shared base list so adding action and count does not grow it for
                    // later requests.
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
                            AdDataManager.getBaseParams(context));
                    params.add(new BasicNameValuePair("action", action));
                    params.add(new BasicNameValuePair("count", String
                            .valueOf(count)));

                    // A null path means count replies are never cached.
                    StringBuffer content = requestAndCacheData(context,
                            AdManager.AD_EFFECT_COUNT_URL
                                    + AdDataManager.makeEncodeUrlFromList(
                                            params, "utf-8"), null);

                    // A body that is not a JSON object makes the constructor throw into the catch
                    // below, so the counter is not reset.
                    if (!TextUtils.isEmpty(content.toString())) {
                        JSONObject result = new JSONObject(content.toString());
                        if (result.has("status")
                                && result.getInt("status") > 0) {
                            // count 成功
                            SharedPreferences spf = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                            spf.edit().putInt(action, 0).commit();
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Verifies an offer-wall install before rewarding it. The installed package and its version
     * must match an APK in the APK dir. Only then is the install reported to the server, and on
     * success the matching entity's jifen is credited via WanghaoAdView.addMoney. Results are
     * toasted on the main thread.
     */
    public static void countOfferWallData(final Context context,
            final String installedPackageName) {
        new Thread() {
            
            // Bound to the main looper so toasts can be shown from this worker thread.
            // dispatchMessage is overridden, so every message sent, whatever its what, toasts
            // obj.toString().
            Handler handle = new Handler(context.getMainLooper()) {
                public void dispatchMessage(Message msg) {
                    Toast.makeText(context, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                };
            };

            @Override
            public void run() {
                try {
                    SharedPreferences spf = PreferenceManager
                            .getDefaultSharedPreferences(context);

                    PackageManager pm = context.getPackageManager();
                    // Throws NameNotFoundException when the package is not installed. The catch
                    // below then ends the thread with no toast and no reward.
                    PackageInfo packInfo = pm.getPackageInfo(
                            installedPackageName, 0);
                    String version = packInfo.versionName;
                    // Uses the same package_versionName format that getApkInfo returns, so only an
                    // APK of this exact package and version verifies. For example, "com.a.b" at
                    // version "1.2" gives "com.a.b_1.2".
                    String temp = installedPackageName + "_" + version;
                    String tipUser = "对不起，获取奖励失败。。。";
                    File feiwoDir = new File(AdManager.getAPKDirPath(context));
                    boolean isVerifiedInstall = false;
                    // An empty directory leaves isVerifiedInstall false, so only the failure tip
                    // is toasted at the end.
                    if (feiwoDir != null && feiwoDir.list().length > 0) {
                        for (File f : feiwoDir.listFiles()) {
                            if (f.getAbsolutePath().toLowerCase()
                                    .endsWith(".apk")) {
                                String tpackageName = getApkInfo(
                                        f.getAbsolutePath(), context);
                                if (tpackageName.equals(temp)) {
                                    isVerifiedInstall = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isVerifiedInstall) {
                        System.out.println("等待奖励。。。。");
                        // This first toast is sent before the server request, so the user sees it
                        // whatever the outcome.
                        handle.sendMessage(handle.obtainMessage(0, "试用10秒后自动获得奖励。。。"));
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
                                AdDataManager.getBaseParams(context));
                        params.add(new BasicNameValuePair(
                                "installedPackageName", installedPackageName));
                        StringBuffer content = AdDataManager
                                .requestAndCacheData(
                                        context,
                                        AdManager.AD_OFFERWALL_COUNT_URL
                                                + AdDataManager
                                                        .makeEncodeUrlFromList(
                                                                params, "utf-8"),
                                        null);

                        if (!TextUtils.isEmpty(content.toString())) {
                            // parser json
                            JSONObject result = new JSONObject(
                                    content.toString());
                            if (result.has("status")
                                    && result.getInt("status") > 0) {
                                    // Passes false so installed apps are kept in the list. The
                                    // first entity whose package name matches, ignoring case,
                                    // decides the reward amount.
                                    List<AdAppEntity> dataList = AdDataManager.getAppList(
                                            context, false);
                                    if (dataList != null && dataList.size() > 0) {
                                        for (AdAppEntity ad : dataList) {
                                            if (ad.getPackageName()
                                                    .equalsIgnoreCase(
                                                            installedPackageName)) {
                                                tipUser = String.format("恭喜，奖励%d积分！",
                                                        ad.getJifen());
                                                WanghaoAdView.addMoney(context,
                                                        ad.getJifen());
                                                break;
                                            }
                                        }
                                    }
                            } else {
                                // On a non-positive status, the server's info text replaces the
                                // default failure tip.
                                tipUser = result.getString("info");
                            }
                        } else {
                            System.out.println("不合法，不奖励。。。。");
                        }

                        // Marks the package as accessed for every verified install, whether or not
                        // a reward was granted. An exception earlier in the block skips this.
                        spf.edit().putBoolean(AdDataManager.getAccessedPackageName(installedPackageName), true).commit();
                    }
                    // Always reached unless something threw. Unverified installs get the default
                    // failure text.
                    handle.sendMessage(handle.obtainMessage(0, tipUser));

                } catch (Exception e) {

                    e.printStackTrace();
                    System.out.println("奖励异常。。。。");
                }
            }
        }.start();
    }

    /**
     * Reads adlist.json when it exists, otherwise fetches and caches it. If reading the cache
     * throws, it refetches instead. The result of the parse inside the try is not returned; the
     * list always comes from the final parse of whichever content was obtained.
     */
    public static List<AdAppEntity> getAppList(Context context,
            boolean isFilter) {
        String jsonContent = "";
        File appCacheFile = new File(AdManager.getCacheDirPath(context)
                + AdManager.AD_LIST_FILE_NAME);
        if (appCacheFile != null && appCacheFile.exists()) {
            // cache available,parse first
            try {
                jsonContent = FileUtils.readFileToString(appCacheFile, "utf-8");
                parse(context, jsonContent, isFilter);
            } catch (Exception e) {
                e.printStackTrace();
                jsonContent = requestAndCacheAdData(context).toString();
            }

        } else {
            jsonContent = requestAndCacheAdData(context).toString();
        }
        return parse(context, jsonContent, isFilter);
    }



    /**
     * Builds "?n1=v1&n2=v2". Values are URL-encoded and names are not. "&random=<current millis>"
     * is always appended, so each URL differs. For example, [("a","x y")] gives
     * "?a=x+y&random=<millis>". A null or empty list gives just "&random=<millis>" with no "?". An
     * encoding error stops the loop and keeps what was already appended.
     */
    public static String makeEncodeUrlFromList(List<BasicNameValuePair> headers,
            String inputCharset) {
        StringBuffer sb = new StringBuffer();
        if (headers != null && headers.size() > 0) {

            try {
                for (int i = 0; i < headers.size(); i++) {
                    BasicNameValuePair b = headers.get(i);
                    if (i == 0) {
                        sb.append("?")
                                .append(b.getName())
                                .append("=")
                                .append(URLEncoder.encode(
                                        b.getValue(),
                                        inputCharset));

                    } else {
                        sb.append("&")
                                .append(b.getName())
                                .append("=")
                                .append(URLEncoder.encode(
                                        b.getValue(),
                                        inputCharset));

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return sb.toString() + "&random=" + System.currentTimeMillis();
    }

    /**
     * 获取安装包的包名与版本名
     * 
     * @param apkPath
     */
    public static String getApkInfo(final String apkPath, Context context) {
        // Stays "" when the archive cannot be read. That can never equal the package_version key
        // built in countOfferWallData, because that key always contains "_".
        String apkPackageName = "";
        try {
            PackageManager pm = context.getPackageManager(); // 得到pm对象
            PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                    0); // 通过getPackageArchiveInfo()方法
                        // 获得应用程序的包名
            if (info != null) {

                // A null versionName yields a "packageName_null" string.
                apkPackageName = info.packageName + "_" + info.versionName;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return apkPackageName;
    }

    /**
     * Preference key marking a package whose offer-wall install was already processed.
     */
    public static String getAccessedPackageName(String packageName) {

        String temp = "_accessed_package_" + packageName;
        return temp;
    }

    /**
     * Expects a JSON array. Content that is not an array returns an empty list. An entry missing
     * any required key, or with a non-integer numeric field, is skipped by the inner catch while
     * the rest are kept.
     */
    public static List<AdAppEntity> parse(Context context, String jsonContent,
            boolean isFilter) {

        List<AdAppEntity> list = new ArrayList<AdAppEntity>();
        try {
            JSONArray arrayJson = new JSONArray(jsonContent);
            for (int i = 0; i < arrayJson.length(); i++) {
                try {
                    JSONObject tempJson = arrayJson.getJSONObject(i);
                    String name = tempJson.getString("name");
                    String jianjie = tempJson.getString("jianjie");
                    String iconUrl = tempJson.getString("icon");
                    String banner_url = tempJson.getString("banner");
                    String float_url = tempJson.getString("float");
                    String fullscreen_url = tempJson.getString("fullScreen");
                    String detail_url = tempJson.getString("detail");
                    String apkUrl = tempJson.getString("apk");
                    // 应用大小
                    String fileSize = tempJson.getString("fileSize");
                    // 包名
                    String packageName = tempJson.getString("packageName");
                    String download_count = tempJson
                            .getString("downloadCount");
                    // bannerAction
                    int bannerAction = tempJson.getInt("bannerAction");
                    int offerWallAction = tempJson.getInt("offerWallAction");
                    // 权重，rand()*权重总数，匹配index区间确定最终展示对象
                    int weight = tempJson.getInt("weight");
                    // 积分
                    int jifen = tempJson.getInt("jifen");
                    // Only the detail URL falls back to the web list page when empty. Other empty
                    // URLs become "", and relative ones are prefixed with SERVER_BASE_URL.
                    AdAppEntity app = new AdAppEntity(name, jianjie,
                            getAbsoluteUrl(iconUrl, false), getAbsoluteUrl(
                                    apkUrl, false), getAbsoluteUrl(detail_url,
                                    true), getAbsoluteUrl(float_url,
                                    false), getAbsoluteUrl(banner_url, false),
                            getAbsoluteUrl(fullscreen_url, false), packageName,
                            bannerAction, offerWallAction, download_count,
                            fileSize, weight,jifen);

                    // 过滤已安装应用
                    if (isFilter
                            && WanghaoAdView.isAppInstalled(context,
                                    app.getPackageName())) {
                        // hasInstalltedPackages
                        app.setDownloadStatus(5);
                    } else {
                        // Location where a previous download of this package is expected.
                        String filePath = WanghaoAdView.getDownloadedFilePath(
                                context, app.getPackageName());
                        File file = new File(filePath);
                        if (file.exists()) {
                            // 判断当前 wifi 1天更新
                            boolean needRemove = WanghaoNetworkUtil
                                    .isWifiConnected(context)
                                    && System.currentTimeMillis()
                                            - file.lastModified() > (24 * 60 * 60 * 1000l);
                            // A cached file is removed only on Wi-Fi and when it is over
                            // 24*60*60*1000 = 86,400,000 ms old. On other networks an old file is
                            // kept. After deleting, in either branch, the entity keeps no file
                            // path and its default status.
                            if (needRemove) {
                                file.delete();
                            } else {
                                // A file that isOK2apk accepts is reused, with download status 2
                                // and its path set.
                                if (WanghaoAdView.isOK2apk(context,
                                        file.getAbsolutePath())) {
                                    app.setFilePath(file.getAbsolutePath());
                                    app.setDownloadStatus(2);
                                } else {
                                    file.delete();
                                }

                            }
                        } else {
                            // With no file yet, the target name comes from the APK URL. For
                            // example, ".../files/game.apk" gives "game.apk". A URL without "/" or
                            // not ending in ".apk" gives name + ".apk".
                            String realName = app.getName();
                            if (app.getApkUrl() != null
                                    && app.getApkUrl().contains("/")
                                    && app.getApkUrl().endsWith(".apk")) {
                                realName = app.getApkUrl().substring(
                                        app.getApkUrl().lastIndexOf("/") + 1);
                            } else {
                                realName = app.getName() + ".apk";
                            }
                            // Intended download target inside the APK dir.
                            app.setFilePath(AdManager.getAPKDirPath(context)
                                    + realName);
                        }

                        // Entities are only added in this branch. With isFilter, installed apps
                        // are marked status 5 but never reach the returned list.
                        list.add(app);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns absolute http/https URLs unchanged and prefixes anything else with SERVER_BASE_URL.
     * For example, "img/a.png" becomes SERVER_BASE_URL + "img/a.png".
     */
    static String getAbsoluteUrl(String url, boolean overrideToDefault) {
        if (TextUtils.isEmpty(url)) {
            // 详情页面地址默认为列表地址
            return (overrideToDefault ? AdManager.AD_WEB_LIST_URL : "");
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // 绝对地址直接返回
            return url;
        } else {
            // 相对地址，接上服务器地址
            return AdManager.SERVER_BASE_URL + url;
        }
    }

    /**
     * Reads a string entry from the application's manifest meta-data. A missing entry, no
     * meta-data at all, or a failed lookup all give "".
     */
    static String getMataValue(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? "" : appInfo.metaData.getString(key, "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized so worker threads calling concurrently don't build the list twice. The list is
     * built in a fixed order: packageName, publishChannel, umengKey, publishStatus, then appName,
     * versionName, versionCode and deviceId. That order keeps publishStatus at index 3, which the
     * else branch relies on. The shared list itself is returned, so callers must copy it before
     * adding entries.
     */
    public static synchronized List<BasicNameValuePair> getBaseParams(Context context) {
        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Later calls skip rebuilding. Changes to version or device id after the first call are
        // not picked up.
        if (baseParams == null || baseParams.size() <= 0) {
            baseParams = new ArrayList<BasicNameValuePair>();
            baseParams.add(new BasicNameValuePair("packageName", context
                    .getPackageName()));
            baseParams.add(new BasicNameValuePair("publishChannel",
                    AdDataManager.getMataValue(context, "UMENG_CHANNEL")));
            baseParams.add(new BasicNameValuePair("umengKey", AdDataManager
                    .getMataValue(context, "UMENG_APPKEY")));
            baseParams.add(new BasicNameValuePair("publishStatus", String
                    .valueOf(spf.getBoolean("online_value", false))));

            // If the package lookup fails, the app name and version entries are skipped but
            // deviceId is still added. Index 3 is unaffected.
            try {
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    PackageInfo packInfo = pm.getPackageInfo(
                            context.getPackageName(), 0);
                    baseParams.add(new BasicNameValuePair("appName", appInfo
                            .loadLabel(pm).toString()));
                    baseParams
                            .add(new BasicNameValuePair("versionName", packInfo.versionName));
                    baseParams
                            .add(new BasicNameValuePair("versionCode", String
                                    .valueOf(packInfo.versionCode)));

                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }
                String deviceId = null;
                // Prefers the "_device_id" preference. When it is absent or empty, an id is
                // generated by PublishStatusUtil.DeviceUuidFactory, and this method does not store
                // it.
                if (spf.getString("_device_id", null) == null
                        || spf.getString("_device_id", null).equals("")) {
                    deviceId = new PublishStatusUtil.DeviceUuidFactory(context).getDeviceUuid();
                } else {
                    deviceId = spf.getString("_device_id", null);
                }
                baseParams.add(new BasicNameValuePair("deviceId", deviceId));
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {

            // Refreshes only publishStatus from the "online_value" preference, so a toggled
            // publish state shows up in the next request.
            baseParams.set(3, new BasicNameValuePair("publishStatus", String.valueOf(spf.getBoolean(
            		"online_value", false))));

        }

        return baseParams;
    }
}
