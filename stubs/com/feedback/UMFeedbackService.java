/*
 * Stand-in for the feedback SDK (com.feedback), which cannot be had here. Opening it shows a small
 * dialog with a text field; sending logs the text. There are never replies.
 */
package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	/** May be called from any thread: the dialog is built on the activity's UI thread. */
	public static void openUmengFeedbackSDK(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText text = new EditText(activity);
				new AlertDialog.Builder(activity).setTitle("意见反馈").setView(text)
						.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i(TAG, "feedback: " + text.getText());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i(TAG, "no replies here (" + type + ")");
	}
}
