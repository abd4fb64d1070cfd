/*
 * Shows, for the device's model, an HTML page of steps in a WebView, and a list of device and
 * telephony details, with two buttons that switch between the two views. Each onResume starts
 * FindRootWayThread. The thread waits one second, then gets a way string and its HTML from RootCmd
 * for Build.MODEL. It posts back to the UI thread, which loads the page, shows the WebView,
 * rebuilds the shared data list through setSysInfoAdapter and hides the progress bar.
 * SystemInfoAdapter renders the data list: a row whose value is blank is drawn as a group header,
 * and any other row is drawn as a name/value pair.
 */
package com.drameria.zhuoweiaqws;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.util.AdManagerUtil;
import com.drameria.zhuoweiaqws.util.InformationUtil;
import com.drameria.zhuoweiaqws.util.RootCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootStepActivity extends ListActivity implements View.OnClickListener {
	/**
	 * onClick stores one of these two codes in currentOpType when the matching button is tapped.
	 */
	public static final int OP_TYPE_APP_UNINSTALL = 0;// 系统软件卸载操作
	public static final int OP_TYPE_APP_MOVE = 1;// 系统软件转移操作

	/**
	 * Each row map holds exactly two keys, "phone_info_name" and "phone_info_value".
	 * setSysInfoAdapter fills the list on the UI thread, and SystemInfoAdapter reads the same list
	 * by reference.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private InformationUtil infoUtil = null;
	private ImageView titleBack, titleHome;
	private LinearLayout loadProgressBar;
	private WebView web;
	private Button appUninstallBtn, appMoveBtn;
	/**
	 * Starts as the uninstall code, which matches the thread showing the WebView rather than the
	 * list after loading.
	 */
	private int currentOpType = OP_TYPE_APP_UNINSTALL;
	private int currentAppType ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_system_info_list);
		
		//显示广告
		AdManagerUtil.showAd(this);
		
		// 卸载系统应用按钮
		appUninstallBtn = (Button) findViewById(R.id.app_uninstall_btn);
		appUninstallBtn.setOnClickListener(this);
		
		// 转移系统应用按钮
		appMoveBtn = (Button) findViewById(R.id.app_move_btn);
		appMoveBtn.setOnClickListener(this);
		
		loadProgressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		// progressTtext is declared further down in the class. Only this lookup assigns it.
		progressTtext = (TextView) findViewById(R.id.progress_text);
		
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		
		infoUtil = new InformationUtil(this);
		web = (WebView) findViewById(R.id.webview);
		// Until the thread finishes, the list is visible and the WebView is hidden. The thread
		// swaps them once the page is loaded.
		getListView().setVisibility(View.VISIBLE);
		web.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume, so the page and the list are rebuilt each time the
		// activity returns to the foreground. setSysInfoAdapter clears the data first so that rows
		// do not pile up.
		new FindRootWayThread().start();
	}

	/**
	 * 查找手机特殊操作步骤的线程类,耗时操作
	 * 
	 */
	class FindRootWayThread extends Thread {
		public void run() {
			super.run();
			
			try {
				// Fixed one-second pause before the lookup. If the sleep is interrupted, the stack
				// trace is printed and the lookup still runs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String model = Build.MODEL;
			// Both RootCmd calls run on this background thread, away from the UI thread.
			String rootWay = RootCmd.getRootWay(model);
			final String wayHtml = RootCmd.getRootWayHtml(RootStepActivity.this,
					model, rootWay);
			// The WebView, the list and the adapter may only be touched on the UI thread, so the
			// results are posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Relative references inside the HTML resolve against the fixed base URL. The
					// history URL is left empty.
					web.loadDataWithBaseURL("http://www.17le.com.cn", wayHtml,
							"text/html", "utf-8", "");
					getListView().setVisibility(View.GONE);
					web.setVisibility(View.VISIBLE);
					// The list is built here while it is hidden, so the move button can reveal it
					// later without rebuilding it.
					setSysInfoAdapter();
					
					loadProgressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. Home opens HelpActivity and passes on this activity's
		// "witchHelp" extra, or 6 when the extra is absent.
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			startActivity(new Intent(this, HelpActivity.class).putExtra("witchHelp",
					getIntent().getIntExtra("witchHelp", 6)));
			break;
		// Each button sets its own text red and the other one black. Uninstall shows the WebView
		// and move shows the list, and both set currentAppType to 1.
		case R.id.app_uninstall_btn:
			currentAppType = 1;
			currentOpType = OP_TYPE_APP_UNINSTALL;
			appUninstallBtn.setTextColor(Color.RED);
			appMoveBtn.setTextColor(Color.BLACK);
			getListView().setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
			break;
		case R.id.app_move_btn:
			currentAppType = 1;
			currentOpType = OP_TYPE_APP_MOVE;
			appUninstallBtn.setTextColor(Color.BLACK);
			appMoveBtn.setTextColor(Color.RED);
			web.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			break;
		}
	}

	private TextView progressTtext;
	/**
	 * Builds the rows in a fixed order, with each header row (empty value) followed by its
	 * entries. It reads from InformationUtil, Build and TelephonyManager, then installs a fresh
	 * adapter. It must run on the UI thread because it calls setListAdapter.
	 */
	void setSysInfoAdapter() {
		// 每次恢复界面都会重新加载,先清空旧数据
		data.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_info_name", getString(R.string.mystr_1379669649885));
		map.put("phone_info_value", "");
		data.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		String phoneXH = Build.MODEL;
		map1.put("phone_info_name", getString(R.string.mystr_1379669668357));
		map1.put("phone_info_value", phoneXH);
		data.add(map1);

		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("phone_info_name", getString(R.string.mystr_1379669675358));
		map4.put("phone_info_value", "");
		data.add(map4);

		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("phone_info_name", getString(R.string.mystr_1379669656772));
		// The value is label + total + label + available + "MB". Only the available figure gets
		// the unit suffix.
		map5.put("phone_info_value",
				getString(R.string.mystr_1379669674156)
						+infoUtil.getTotalInternalMemorySize()
						+ getString(R.string.mystr_1379669665625)
						+ infoUtil.getAvailableInternalMemorySize()+"MB");
		data.add(map5);

		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("phone_info_name", getString(R.string.mystr_1379669660269));
		map6.put("phone_info_value",
				getString(R.string.mystr_1379669674156)
						+ infoUtil.getTotalExternalMemorySize()
						+ getString(R.string.mystr_1379669665625)
						+ infoUtil.getAvailableExternalMemorySize()+"MB");
		data.add(map6);

		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("phone_info_name", getString(R.string.mystr_1379669669341));
		map7.put("phone_info_value", "");
		data.add(map7);

		String sdkVersion = Build.VERSION.SDK;
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("phone_info_name", getString(R.string.mystr_1379669660597));
		map8.put("phone_info_value", sdkVersion);
		data.add(map8);

		String osVersion = Build.VERSION.RELEASE;
		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("phone_info_name", getString(R.string.mystr_1379669673500));
		map9.put("phone_info_value", osVersion);
		data.add(map9);

		Map<String, String> map23 = new HashMap<String, String>();
		map23.put("phone_info_name", getString(R.string.mystr_1379669677215));
		map23.put("phone_info_value", "");
		data.add(map23);
		// The maps from InformationUtil are appended unchanged, so they must use the same two keys
		// to render.
		for (Map<String, String> m : infoUtil.getDisplayMetrics()) {
			data.add(m);
		}

		Map<String, String> map24 = new HashMap<String, String>();
		map24.put("phone_info_name", getString(R.string.mystr_1379669661799));
		map24.put("phone_info_value", "");
		data.add(map24);
		for (Map<String, String> m : infoUtil.getCpuInfo()) {
			data.add(m);
		}

		Map<String, String> map25 = new HashMap<String, String>();
		map25.put("phone_info_name", getString(R.string.mystr_1379669655897));
		map25.put("phone_info_value", "");
		data.add(map25);

		// The two string arrays are indexed directly by TelephonyManager codes. For example, SIM
		// state code 5 reads the sixth entry, so each array needs an entry for every code the
		// device can return.
		simState = getResources().getStringArray(R.array.simState);
		phoneType = getResources().getStringArray(R.array.phoneType);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, String> map2 = new HashMap<String, String>();
		// The line-number row is added only when the number is non-null and not blank. Otherwise
		// the row is omitted entirely, and the rows after it move up one position.
		if (tm.getLine1Number() != null
				&& !"".equals(tm.getLine1Number().trim())) {
			map2.put("phone_info_name",
					getString(R.string.mystr_1379669667811));
			map2.put("phone_info_value", tm.getLine1Number());
			data.add(map2);
		}

		Map<String, String> map11 = new HashMap<String, String>();
		map11.put("phone_info_name", getString(R.string.mystr_1379669663330));
		map11.put("phone_info_value", tm.getSimCountryIso());
		data.add(map11);

		Map<String, String> map16 = new HashMap<String, String>();
		map16.put("phone_info_name", getString(R.string.mystr_1379669650214));
		map16.put("phone_info_value", tm.getSimSerialNumber());
		data.add(map16);

		// The raw SIM state code is used as the array index.
		String simSatae = simState[tm.getSimState()];
		Map<String, String> map19 = new HashMap<String, String>();
		map19.put("phone_info_name", getString(R.string.mystr_1379669674920));
		map19.put("phone_info_value", simSatae);
		data.add(map19);

		String softVersion = "";
		// A null software version is replaced by a fallback resource string.
		if (tm.getDeviceSoftwareVersion() != null) {
			softVersion = tm.getDeviceSoftwareVersion();
		} else {
			softVersion = getString(R.string.mystr_1379669674593);
		}
		Map<String, String> map23X = new HashMap<String, String>();
		map23X.put("phone_info_name", getString(R.string.mystr_1379669680494));
		map23X.put("phone_info_value", softVersion);
		data.add(map23X);

		Map<String, String> mp = new HashMap<String, String>();
		mp.put("phone_info_name", getString(R.string.mystr_1379669677981));
		mp.put("phone_info_value", tm.getNetworkOperator());
		data.add(mp);

		Map<String, String> mp1 = new HashMap<String, String>();
		mp1.put("phone_info_name", getString(R.string.mystr_1379669657318));
		mp1.put("phone_info_value", tm.getNetworkOperatorName());
		data.add(mp1);

		// As with the SIM state, the phone type code indexes the phoneType array directly.
		String simType = phoneType[tm.getPhoneType()];
		Map<String, String> map23YY = new HashMap<String, String>();
		map23YY.put("phone_info_name", getString(R.string.mystr_1379669664423));
		map23YY.put("phone_info_value", simType);
		data.add(map23YY);

		String networkType = "";
		// Codes 0 to 10 map to labels, and EVDO_0 and EVDO_A share one label. Any other code
		// leaves networkType as "", so its row is then drawn as a header with no value.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:// 0
			networkType = getString(R.string.mystr_1379669650541);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:// 1
			networkType = getString(R.string.mystr_1379669672297);
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:// 2
			networkType = getString(R.string.mystr_1379669671861);
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:// 3
			networkType = getString(R.string.mystr_1379669673718);
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:// 4
			networkType = getString(R.string.mystr_1379669659832);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
			networkType = getString(R.string.mystr_1379669675686);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
			networkType = getString(R.string.mystr_1379669675686);
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
			networkType = getString(R.string.mystr_1379669659176);
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
			networkType = getString(R.string.mystr_1379669652181);
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
			networkType = getString(R.string.mystr_1379669650869);
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:// 10
			networkType = getString(R.string.mystr_1379669664204);
			break;
		}

		Map<String, String> map23YYT = new HashMap<String, String>();
		map23YYT.put("phone_info_name", getString(R.string.mystr_1379669674811));
		map23YYT.put("phone_info_value", networkType);
		data.add(map23YYT);

		boolean isRoaming = tm.isNetworkRoaming();

		Map<String, String> map23Other = new HashMap<String, String>();
		map23Other
				.put("phone_info_name", getString(R.string.mystr_1379669652071));
		// The roaming flag picks one of two fixed strings.
		if (isRoaming) {
			map23Other.put("phone_info_value",
					getString(R.string.mystr_1379669652837));
		} else {
			map23Other.put("phone_info_value",
					getString(R.string.mystr_1379669673172));
		}
		data.add(map23Other);
		// A new adapter is created on each call. It reads the data list directly, so the rows
		// above are what it shows.
		setListAdapter(new SystemInfoAdapter(RootStepActivity.this));
	}

	/**
	 * 手机系统信息的list列表视图适配器
	 * 
	 */
	class SystemInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SystemInfoAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		/**
		 * Returning false for every position makes no row selectable or clickable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh view and does not reuse convertView. The row's value
			// decides which of two layouts is used.
			View view = null;
			Map<String, String> dataValue = data.get(position);
			String phone_info_name = dataValue.get("phone_info_name");
			String phone_info_value = dataValue.get("phone_info_value");

			// A non-blank value uses the two-column item layout. A null or blank value, such as
			// the "" from an unmatched network type, uses the header layout with the name only.
			if (phone_info_value != null && !phone_info_value.trim().equals("")) {
				view = mInflater
						.inflate(R.layout.systeminfo_list_item, null);
				SystemInfoViewHolder viewHolder = new SystemInfoViewHolder();

				viewHolder.phone_info_value = (TextView) view
						.findViewById(R.id.phone_info_value);
				viewHolder.phone_info_name = (TextView) view
						.findViewById(R.id.phone_info_name);

				view.setTag(viewHolder);
				viewHolder.phone_info_name.setText(phone_info_name);
				// The value TextView is checked for null, so a layout without that id still shows
				// the name.
				if (viewHolder.phone_info_value != null) {
					viewHolder.phone_info_value.setText(phone_info_value);
				}
			} else {
				// 值为空时显示为分组标题
				view = mInflater.inflate(R.layout.systeminfo_list_item_tip,
						null);
				SystemInfoViewHolder viewHolder = new SystemInfoViewHolder();
				viewHolder.phone_info_name = (TextView) view
						.findViewById(R.id.phone_info_name);
				view.setTag(viewHolder);
				viewHolder.phone_info_name.setText(phone_info_name);
			}
			return view;
		}

		/**
		 * The count and items come straight from data, so they stay in step with the last call to
		 * setSysInfoAdapter.
		 */
		public final int getCount() {
			return data.size();
		}

		public final Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Row ids are simply positions.
		 */
		public final long getItemId(int position) {
			return position;
		}
	}

	/**
	 * 手机系统信息的listView元素持有者
	 * 
	 */
	class SystemInfoViewHolder {
		TextView phone_info_value;
		TextView phone_info_name;
	}

	/**
	 * These three fields are reassigned on every call to setSysInfoAdapter.
	 */
	private TelephonyManager tm;
	private String[] simState;
	private String[] phoneType;

}
