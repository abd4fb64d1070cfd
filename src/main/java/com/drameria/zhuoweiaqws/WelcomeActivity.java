/*
 * Acts as the home screen: it starts a monitoring service, hooks four tiles and two buttons to
 * click handling, calls sendData on a new UncaughtExceptionHandler, and removes the offer-wall ad
 * tips. onClick maps each view id to a target activity and starts it. GridAdapter binds parallel
 * arrays of titles, icons and details into recycled grid cells through GridViewHolder.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.util.IntentManagerUtil;
import com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	
	LinearLayout linearLayout_1,linearLayout_2,linearLayout_3,linearLayout_4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// The service start runs on every onCreate, including when the activity is recreated.
		IntentManagerUtil.startMonitorService(this);

		findViewById(R.id.linearLayout_1).setOnClickListener(this);
		findViewById(R.id.linearLayout_2).setOnClickListener(this);
		findViewById(R.id.linearLayout_3).setOnClickListener(this);
		findViewById(R.id.linearLayout_4).setOnClickListener(this);
		
		findViewById(R.id.set_btn).setOnClickListener(this);
		findViewById(R.id.start_btn).setOnClickListener(this);
		
		// 程序全局的异常捕获
		new UncaughtExceptionHandler(this).sendData();
		// 移除广告条
		OfferWallAdapter.getInstance(this).removeAdTips();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Tile 1 and the start button open the same scan activity. Tiles 2 and 3 both open
		// LoginActivity.
		case R.id.linearLayout_1:
		case R.id.start_btn:
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, AdOneKeyScanActivity.class);
			break;
		case R.id.linearLayout_2:
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			break;
		case R.id.linearLayout_3:
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, LoginActivity.class);
			break;
		case R.id.linearLayout_4:
			intent = new Intent();
			intent.setClass(WelcomeActivity.this, RootMainActivity.class);
			break;
		case R.id.set_btn:
			intent = new Intent();
			// The settings screen gets "fromto" = 1 so it can tell which screen opened it.
			intent.putExtra("fromto",1);
			intent.setClass(WelcomeActivity.this, MoreMainActivity.class);
			break;
		}
		// An id with no case leaves the intent null, and then nothing is started.
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * 主界面中GridView的适配器
	 * 
	 */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		String[] titleArray;
		private int[] titleIconArray;
		private String[] detailArray;
		private int resId = 0;

		/**
		 * The three arrays are parallel, and one position indexes all of them. getCount uses
		 * titleArray.length, so the icon and detail arrays must be at least as long as the title
		 * array.
		 */
		public GridAdapter(int resId, Context ctx, String[] titleArray,
				int[] titleIconArray, String[] detailArray) {
			mInflater = LayoutInflater.from(ctx);
			this.titleArray = titleArray;
			this.titleIconArray = titleIconArray;
			this.detailArray = detailArray;
			this.resId = resId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder viewHolder;
			// A cell is inflated only when there is no view to recycle. Its holder is stored as
			// the tag and read back on reuse, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.welcome_list_item,
						null);
				viewHolder = new GridViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.second_textView = (TextView) convertView
						.findViewById(R.id.second_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GridViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(titleArray[position]);
			viewHolder.imageView.setImageResource(titleIconArray[position]);
			viewHolder.second_textView.setText(detailArray[position]);

			return convertView;
		}

		public final int getCount() {
			return titleArray.length;
		}

		public final Object getItem(int position) {
			return titleArray[position];
		}

		public final long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Caches a grid cell's icon, title and second title views.
	 */
	class GridViewHolder {
		ImageView imageView;
		TextView textView;
		TextView second_textView;
	}
}
