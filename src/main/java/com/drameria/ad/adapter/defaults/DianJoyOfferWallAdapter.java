/*
 * Drives the DianJoy offer wall through DevInit. The constructor initialises the SDK with the
 * configured appid, and the three operations open the wall, query the point balance and spend
 * points. Results come back through DianJoyMananger, which either forwards the balance to a
 * Handler or, after a spend, records the given keys in the default SharedPreferences and shows a
 * toast.
 */
package com.drameria.ad.adapter.defaults;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.haozhuowe.DevInit;
import com.haozhuowe.GetTotalMoneyListener;
import com.haozhuowe.SpendMoneyListener;

public class DianJoyOfferWallAdapter extends OfferWallAdapter {

	public DianJoyOfferWallAdapter(Activity context) {
		super(context);
		DevInit.initGoogleContext(context, appids.dianjoy.getAppid());
	}

	@Override
	public void openOfferWall() {
		DevInit.showOffers(context);
	}
	
	@Override
	public void getJifen(Handler handler) {
		// The balance arrives asynchronously as a Message on the given handler, whose what field
		// holds the total, or -1 on failure.
		DevInit.getTotalMoney(context, new DianJoyMananger(handler));
	}
	
	@Override
	public void deductJifen(String[] xmlNode, int deductJifen) {
		DevInit.spendMoney(context, deductJifen, new DianJoyMananger(context, xmlNode));
	}
	
	/**
	 * DianJoy 积分管理
	 */
	class DianJoyMananger implements GetTotalMoneyListener,SpendMoneyListener{

		private Activity activity = null;
		private String[] xmlNodeArray;
		private Handler handler;
		
		/**
		 * Instances built here serve spendMoney. The handler-only constructor below leaves
		 * activity and xmlNodeArray null and serves getTotalMoney.
		 */
		public DianJoyMananger(Activity activity,String[] xmlNodeArray) {
			this.activity = activity;
			this.xmlNodeArray = xmlNodeArray;
		}
		
		public DianJoyMananger(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void getTotalMoneyFailed(String arg0) {
			if(handler!=null){
				Message message = handler.obtainMessage();
				message.what = -1;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void getTotalMoneySuccessed(String currencyName, long totalMoney) {
			if(handler!=null){
				Message message = handler.obtainMessage();
				// The long total is narrowed to int, so values above Integer.MAX_VALUE wrap; for
				// example 2147483648 becomes -2147483648.
				message.what = (int) totalMoney;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void spendMoneyFailed(String arg0) {
			if(xmlNodeArray.length>0){
				// A first key of consume_all_jifen suppresses the toast, and an empty array shows
				// none. Posting to the UI thread lets the SDK call back from any thread.
				if(!xmlNodeArray[0].equals("consume_all_jifen")){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "对不起，操作失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		
		@Override
		public void spendMoneySuccess(long arg0) {
			/***
			 * 用本地SharedPreferences记录已经把积分消费了。
			 */
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(activity);
			// Each key is committed separately and only after the SDK confirms the spend.
			for (String xmlNode : xmlNodeArray) {
				spf.edit().putBoolean(xmlNode, true).commit();
			}
			if(xmlNodeArray.length > 0){
				if(!xmlNodeArray[0].equals("consume_all_jifen")){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "恭喜，操作成功！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		
	}



}
