/*
 * Holds a static table of known ad SDK class names and renders an HTML report of the ads found in
 * one program. The map adList is filled once in the static initializer. Each key is an exact,
 * fully qualified class name string, and each value is an AdModel carrying a display name and a
 * type code. The section comments group the codes as 0 banner, 3 full screen, 1 offer wall and 2
 * push. getAdListHtml does not read that map: it groups the models from program.getAdList() by
 * type code into three ordered lists and wraps them in a fixed XHTML page with inline CSS.
 */
package com.drameria.zhuoweiaqws.util;

import com.drameria.zhuoweiaqws.entity.AdModel;
import com.drameria.zhuoweiaqws.entity.AdProgram;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告列表工具
 */
public class AdListManagerUtils {
	//封装所有关于广告信息的列表集合
	public static Map<String, AdModel> adList = new HashMap<String, AdModel>();
	
	/**
	 * 初始化广告信息集合
	 */
	static {
		//广告条
	    adList.put("com.adsmogo.adview.AdsMogoWebView",new AdModel("芒果广告", 0)); 
	    // HashMap lookups compare each key as a whole, case-sensitive string, so a class name that
	    // differs in package or capitalization finds no entry. Type code 0 puts the entry in the
	    // banner group.
	    adList.put("com.lmmob.ad.sdk.LmMobAdWebView",new AdModel("力美", 0));
	    adList.put("com.mobisage.android.MobiSageActivity",new AdModel("艾德思奇", 0));
	    adList.put("net.youmi.android.AdActivity",new AdModel("有米", 0));
	    adList.put("cn.domob.android.ads.DomobActivity",new AdModel("多盟", 0));
	    adList.put("com.adwo.adsdk.AdwoAdBrowserActivity",new AdModel("安沃", 0));
	    adList.put("com.vpon.adon.android.WebInApp",new AdModel("Vpo", 0));
	    adList.put("com.google.ads.AdActivity",new AdModel("AdMob", 0));
	    adList.put("com.adchina.android.ads.views.AdBrowserView",new AdModel("AdChina", 0));
	    adList.put("com.winad.android.ads.VideoPlayerActivity",new AdModel("赢告", 0));
	    adList.put("com.wiyun.common.SimpleBrowserActivity",new AdModel("微云", 0));
	    adList.put("com.greystripe.android.sdk.AdContentProvider",new AdModel("Greystripe", 0));
	    adList.put("com.mdotm.android.ads.MdotmLandingPage",new AdModel("MdotM", 0));
	    adList.put("com.millennialmedia.android.MMAdViewOverlayActivity",new AdModel("Millennial", 0));
	    adList.put("com.mt.airad.MultiAD",new AdModel("AirAD", 0));
	    adList.put("com.wooboo.adlib_android.AdActivity",new AdModel("哇棒", 0)); 
	    adList.put("com.tencent.mobwin.MobinWINBrowserActivity",new AdModel("聚赢", 0)); 
	    adList.put("com.baidu.mobads.AppActivity",new AdModel("百度", 0)); 
	    adList.put("com.umengAd.android.UmengAdDetailActivity",new AdModel("友盟", 0)); 
	    adList.put("com.fractalist.sdk.base.sys.FtActivity",new AdModel("飞云", 0));
	    adList.put("net.miidi.ad.banner.AdBannerActivity",new AdModel("米迪 ", 0));
	    adList.put("cn.appmedia.ad.AdActivity",new AdModel("Appmedia", 0));
	    adList.put("com.suizong.mobplate.ads.AdActivity",new AdModel("随踪", 0));
	    adList.put("com.inmobi.androidsdk.IMBrowserActivity",new AdModel("InMobi", 0));
	    adList.put("com.telead.adlib_android.AdActivity",new AdModel("天翼", 0));
	    adList.put("com.l.adlib_android.AdBrowseActivity",new AdModel("百分联通", 0));
	    adList.put("cn.aduu.adsdk.AdSpotActivity",new AdModel("aduu", 0));
	    adList.put("com.donson.momark.activity.AdActivity",new AdModel("Momark", 0));
	    adList.put("com.doumob.main.WebViewActivity",new AdModel("Doumob", 0));
	    adList.put("com.mobile.app.adlist",new AdModel("第七传媒", 0));
	    adList.put("com.fractalist.sdk.base.sys.FtActivity",new AdModel("飞云", 0));
	    adList.put("com.adzhidian.view.WebViewActivity",new AdModel("指点传媒", 0));
	    adList.put("com.huawei.hiad.core.BrowserActivity",new AdModel("华为聚点", 0));
	    adList.put("",new AdModel("", 0));
	    adList.put("",new AdModel("", 0));
	    adList.put("",new AdModel("", 0));
	     
	    //全屏广告
	    adList.put("com.adchina.android.ads.views.FullScreenAdActivity",new AdModel("AdChina", 3)); 
	    adList.put("com.lmmob.ad.sdk.LmMobFullImageActivity",new AdModel("力美", 3)); 
	    adList.put("com.wooboo.adlib_android.FullActivity",new AdModel("哇棒", 3)); 
	    adList.put("com.adwo.adsdk.AdwoSplashAdActivity",new AdModel("安沃", 3)); 
	    adList.put("com.telead.adlib_android.FullActivity",new AdModel("天翼", 3)); 
	    adList.put("cn.aduu.adsdk.AdSpotActivity",new AdModel("优友", 3)); 
	    adList.put("com.fractalist.sdk.base.sys.FtActivity",new AdModel("飞云", 3)); 
	    adList.put("",new AdModel("", 3));
	    adList.put("",new AdModel("", 3));
	    adList.put("",new AdModel("", 3));
	    
	    //积分墙
	    adList.put("net.cavas.show.MainLoadCavasActivity",new AdModel("芒果", 1));
	    adList.put("com.adsmogo.offers.adapters.WanpuAdView",new AdModel("万普", 1));
	    adList.put("net.miidi.ad.wall.AdWallActivity",new AdModel("米迪", 1));
	    adList.put("com.nd.dianjin.activity.OfferAppActivity",new AdModel("点金", 1)); 
	    adList.put("com.dianle.DianleOfferActivity",new AdModel("点乐 ", 1));
	    adList.put("com.lmmob.sdk.AdListActivity",new AdModel("力美", 1)); 
	    adList.put("com.yjfsdk.advertSdk.AdverWallActivity",new AdModel("易积分", 1)); 
	    adList.put("com.winad.android.wall.MoreAdActivity",new AdModel("赢告", 1)); 
	    adList.put("com.telead.adlib.adwall.TeleadWallActivity",new AdModel("天翼", 1)); 
	    adList.put("com.mobile.app.adlist.GEList",new AdModel("第七传媒", 1)); 
	    adList.put("com.juzi.main.TheAdVirtualGoods",new AdModel("桔子平台", 1)); 
	    adList.put("com.fractalist.sdk.base.sys.FtActivity",new AdModel("飞云", 1)); 
	     
	    adList.put("com.waps.OffersWebView",new AdModel("万普世纪", 1)); 
	    adList.put("com.wiyun.offer.OfferList",new AdModel("微云", 1)); 
	    adList.put("com.etonenet.pointwall.EtonenetPointWallActivity",new AdModel("移通", 1)); 
	    adList.put("",new AdModel("", 1));
	    adList.put("",new AdModel("", 1));
	    
	    //推送
	    adList.put("com.winad.android.adwall.push.PushContentActivity",new AdModel("赢告", 2));
	    adList.put("com.bypush.PushActivity",new AdModel("艾普 ", 2));
	    adList.put("com.kuguo.ad.MainActivity",new AdModel("酷果", 2));
	    adList.put("cn.aduu.adsdk.AduuPushAdReceiver",new AdModel("优友", 2));
	    adList.put("com.iadpush.adp.IA",new AdModel("IadPush", 2));
	    adList.put("com.mobile.app.adpush.GELaunchNotify",new AdModel("第七传媒", 2));
	    adList.put("com.igexin.sdk.GexinSdkActivity",new AdModel("91点盈", 2));
	    adList.put("com.fractalist.sdk.base.sys.FtActivity",new AdModel("飞云", 2));
	    adList.put("com.adzhidian.view.WebViewActivity",new AdModel("指点传媒", 2)); 
	    adList.put("com.longmob.service.LongActivity",new AdModel("掌龙广告平台", 2));
	    adList.put("cn.jpush.android.ui.PushActivity",new AdModel("极光推送", 2));
	    adList.put("",new AdModel("", 2));
	    adList.put("",new AdModel("", 2));
	    adList.put("",new AdModel("", 2));
	}
	
	/**
	 * 获取广告列表的Html代码
	 */
	public static String getAdListHtml(AdProgram program){
		// The StringBuffer collects the whole page. The three per-type fragments are plain Strings
		// built by concatenation, so each can be tested for emptiness before it is inserted.
		StringBuffer html= new StringBuffer();
        String adBannerHtml= "";
        String adWallHtml= "";
        String adPushHtml= "";
        // These are the counts shown in each heading. Every matching model adds exactly one <li>
        // and one increment, so each count equals the number of items in its list.
        int countBanner = 0, countWall = 0 ,countPush = 0;
        // program must be non-null, getAdList must return a non-null collection, and every element
        // must be non-null; otherwise a NullPointerException ends the method. The iteration order
        // of that collection sets the order of the <li> items within each group.
        for (AdModel model : program.getAdList()) {
			// Type 0 goes to banners, 1 to the offer wall and 2 to push. Any other value, such as
			// 3, matches no case and the model is skipped. Each case ends in break, so a model
			// lands in one group only.
			switch (model.getAd_type()) {
			case 0:
				countBanner++;
				adBannerHtml += "<li>"+model.getAd_name()+"</li>";break;
			case 1:
				countWall++;
				adWallHtml += "<li>"+model.getAd_name()+"</li>";break;
			case 2:
				countPush++;
				adPushHtml += "<li>"+model.getAd_name()+"</li>";break;
			}
		}
	    // The page header and style block are the same text on every call. The padding spaces
	    // inside each literal only align the source and collapse to nothing when the HTML is
	    // rendered.
	    html.append("    <!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> \n");
	    html.append("    <html xmlns=\"http://www.w3.org/1999/xhtml\">                                                                                 \n");
	    html.append("    <head>                                                                                                                        \n");
	    // The meta tag declares UTF-8 so that the Chinese headings and names display correctly
	    // when the consumer decodes the string as UTF-8.
	    html.append("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />                                                     \n");
	    html.append("    <title>广告列表</title>                                                                                                       \n");
	    html.append("    <style>                                                                                                                       \n");
	    html.append("    * {                                                                                                                           \n");  
	    html.append("    padding: 0px;                                                                                                                \n");  
	    html.append("    margin: 0px;                                                                                                                 \n");
	    // The universal rule gives every element a white background. The .about_soft rule
	    // overrides it to light grey for the three section headings.
	    html.append("    background: #fff;                                                                                                            \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .about_soft {                                                                                                                 \n");
	    html.append("    background: #F2F2F2;                                                                                                         \n");
	    html.append("    padding: 5px;                                                                                                                \n");
	    html.append("    border: solid 1px #ccc;                                                                                                      \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .normal_text {                                                                                                                \n");
	    html.append("    text-indent: 2em;                                                                                                            \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    font-size: 18px;                                                                                                             \n"); 
	    html.append("    padding: 10px;                                                                                                               \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .link_text {                                                                                                                  \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    font-size: 18px;                                                                                                             \n");
	    html.append("    padding: 3px;                                                                                                                \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    .link_text a {                                                                                                                \n");
	    html.append("    font-size: 15px;                                                                                                             \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("                                                                                                                                  \n");
	    html.append("    ol,li {                                                                                                                       \n");
	    html.append("    text-indent: 2em;                                                                                                            \n");
	    // decimal inside numbers each <li> within its own <ol>, so numbering restarts at 1 under
	    // every heading.
	    html.append("    list-style: decimal inside;                                                                                                  \n");
	    html.append("    font-size: 16px;                                                                                                             \n");
	    html.append("    line-height: 25px;                                                                                                           \n");
	    html.append("    }                                                                                                                             \n");
	    html.append("    </style>                                                                                                                      \n");
	    html.append("    </head>                                                                                                                       \n");
	    html.append("    <body>                                                                                                                        \n");
	    // Worked example: with two type-0 models named A and B, the heading reads 广告条2款 and the
	    // list below holds <li>A</li><li>B</li>.
	    html.append("    <h4 class=\"about_soft\">广告条"+countBanner+"款</h4>                                                                                      \n");
	    html.append("    <ol>                                                                                                                         \n");
		// Each match adds a non-blank <li>, so the fragment is blank only when no type-0 model was
		// seen. In that case the placeholder paragraph is written inside the <ol> in place of the
		// items.
		if(adBannerHtml.trim().equals("")){
			html.append("    <p>没有发现广告条</p>                                                                                                      \n");
		}else{
			html.append(adBannerHtml);
		}
	    // Each <ol> is closed whether or not it held items, so the three sections always appear in
	    // banner, wall, push order.
	    html.append("    </ol>                                                                                                                        \n");
	    // The offer-wall section follows the same pattern with countWall and adWallHtml. With no
	    // walls, the heading reads 积分墙0款, followed by the placeholder.
	    html.append("    <h4 class=\"about_soft\">积分墙"+countWall+"款</h4>                                                                                      \n");
	    html.append("    <ol>                                                                                                                         \n");
		if(adWallHtml.trim().equals("")){
			html.append("    <p>没有发现积分墙</p>                                                                                                      \n");
		}else{
			html.append(adWallHtml);
		}
	    html.append("    </ol>                                                                                                                        \n");
	    // The push section repeats the pattern for type 2 and is the last block before the closing
	    // body and html tags.
	    html.append("    <h4 class=\"about_soft\">推送广告"+countPush+"款</h4>                                                                                    \n");
	    html.append("    <ol>                                                                                                                         \n");
		if(adPushHtml.trim().equals("")){
			html.append("    <p>没有发现推送广告</p>                                                                                                      \n");
		}else{
			html.append(adPushHtml);
		}
	    html.append("    </ol>                                                                                                                        \n");
	    html.append("    </body>                                                                                                                       \n");
	    html.append("    </html>                                                                                                                       \n");

        // Returns the complete document as one string. Nothing is cached, so each call rebuilds
        // the page from the program passed in.
        return html.toString();
	}
	
}
