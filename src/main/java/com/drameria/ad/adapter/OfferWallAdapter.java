/*
 * Base for point-wall adapters that unlock paid features with points. Each open method shows a
 * confirmation dialog tied to a key. On confirm it queries the balance asynchronously through
 * getJifen; if the balance is high enough it calls deductJifen with that key, and otherwise it
 * offers to open the wall. removeAdTips takes the same query path without a dialog.
 */
package com.drameria.ad.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.drameria.ad.adapter.defaults.DianJoyOfferWallAdapter;
import com.drameria.ad.model.entity.AppId;

/**
 * 功能：积分墙适配器的基类；付费功能用积分开通，成功后由实现类记下对应的key
 */
public abstract class OfferWallAdapter {

	protected Activity context;
	protected AppId appids;

	public OfferWallAdapter(Activity context) {
		this.context = context;
		// The price offerWallJifen is read from these appids for every dialog and comparison.
		this.appids = new AppId(context);
	}

	/**
	 * 积分墙只有一个实现（wanghao 节点下的 appid）
	 */
	public static OfferWallAdapter getInstance(Activity context) {
		// A new adapter is returned on every call; no instance is cached.
		return new DianJoyOfferWallAdapter(context);
	}

	public abstract void openOfferWall();

	/**
	 * 查询积分，结果以 msg.what 交给 handler（-1 表示失败）
	 */
	public abstract void getJifen(Handler handler);

	public abstract void deductJifen(String[] xmlNode, int deductJifen);

	public void openRoot(String tip) {
		showDeductDialog(tip, "openroot_save_success");
	}

	public void openAdVip(String tip) {
		showDeductDialog(tip, "open_ad_save_success");
	}

	public void openSaveAppFunction() {
		showDeductDialog("开通后可同时加锁多个程序。", "open_app_save_success");
	}

	public void openSysUninstall(String tip) {
		showDeductDialog(tip, "open_sysapp_uninstall_save_success");
	}

	/**
	 * 去除广告条：积分够 offerWallJifen 时静默消费全部积分
	 */
	public void removeAdTips() {
		// Once consume_all_jifen is true, the balance is not queried again.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("consume_all_jifen", false)) {
			return;
		}
		// new Handler() binds to the calling thread's Looper, so removeAdTips must be called from
		// a thread that has one, such as the UI thread.
		getJifen(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed query gives -1, which is below any non-negative price, so nothing is
				// deducted. The whole balance msg.what is deducted, not the price: for example, a
				// balance of 250 with a price of 100 deducts 250.
				if (msg.what >= appids.offerWallJifen) {
					deductJifen(new String[] { "consume_all_jifen" }, msg.what);
				}
			}
		});
	}

	/**
	 * 询问是否消费 offerWallJifen 积分开通 key 对应的功能；积分不足时提供积分墙
	 */
	private void showDeductDialog(String tip, final String key) {
		// The balance is checked only after the user confirms, not before the dialog is shown.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(tip + "\n" + String.format("开通需要消耗%d积分，是否开通？", appids.offerWallJifen))
				.setPositiveButton("开通", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getJifen(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// A balance exactly equal to the price passes, and only the price
								// is deducted, under the key chosen by the calling open method.
								if (msg.what >= appids.offerWallJifen) {
									deductJifen(new String[] { key }, appids.offerWallJifen);
								} else {
									// This branch also covers a failed query, because -1 is below
									// the price.
									new AlertDialog.Builder(context)
											.setTitle("提示")
											.setMessage(String.format("积分不足%d，请先赚取积分。", appids.offerWallJifen))
											.setPositiveButton("赚取积分", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													openOfferWall();
												}
											})
											.setNegativeButton("取消", null).show();
								}
							}
						});
					}
				})
				.setNegativeButton("取消", null).show();
	}
}
