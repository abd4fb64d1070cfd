/*
 * Stand-in for the offer-wall SDK (com.haozhuowe), a billing-like service that cannot be had here.
 * The points balance is 0: the user has earned nothing. A spend over the balance fails. Only a
 * test's own call to setBalance may give a balance. Answers are posted to the main looper as a
 * network answer would be.
 */
package com.haozhuowe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DevInit {

	private static final String TAG = "DevInit";
	private static long balance = 0;

	/** For tests only. */
	public static void setBalance(long points) {
		balance = points;
	}

	public static void initGoogleContext(Activity activity, String appId) {
		Log.i(TAG, "init " + appId);
	}

	public static void showOffers(Context context) {
		Log.i(TAG, "the offer wall has no offers here");
	}

	public static void getTotalMoney(Context context, final GetTotalMoneyListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.getTotalMoneySuccessed("积分", balance);
			}
		});
	}

	public static void spendMoney(Context context, final int amount, final SpendMoneyListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (amount > balance) {
					listener.spendMoneyFailed("积分不足");
				} else {
					balance -= amount;
					listener.spendMoneySuccess(balance);
				}
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
