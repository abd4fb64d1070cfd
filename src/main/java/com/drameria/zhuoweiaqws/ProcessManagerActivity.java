/*
 * Lists the running programs and lets the user end one of them or all of them. On each resume a
 * worker thread asks appUtil for the running programs, and the UI thread puts them in curAppList
 * and binds a new adapter that reads that field directly for counts, items and rows. Ending one
 * row kills that row's packages and removes the row in place. Ending all programs loops over the
 * list on a worker thread, then clears notifications and closes the screen. appUtil is created in
 * onCreate, which runs before the first refresh in onResume.
 */
package com.drameria.zhuoweiaqws;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.util.AdManagerUtil;
import com.drameria.zhuoweiaqws.util.AppManagerUntil;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class ProcessManagerActivity extends ListActivity implements
		OnItemLongClickListener, OnClickListener {
	/**
	 * Set at the end of onCreate; setProcessListAdapter needs it on its worker thread, which only
	 * starts from onResume or the refresh button.
	 */
	private AppManagerUntil appUtil = null;
	private ProcessListAdapter adapter = null;
	private ActivityManager am = null;
	/**
	 * Shared by the adapter and every handler; replaced as a whole on each refresh and shrunk by
	 * one entry when a row's end icon is tapped. Starts empty, so getCount returns 0 before the
	 * first load.
	 */
	private List<Program> curAppList = new ArrayList<Program>();
	private Button endAllAppBtn = null;
	private Button refreshBtn = null;
	private int currentAppType = 0;
	private NotificationManager manager;
	private View progressBar;
	private Handler handler;
	/**
	 * Fetched lazily by endApp on first use; kept separate from am.
	 */
	private ActivityManager activityManger;
	private ImageView titleBack,titleHome;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.process_list);
		AdManagerUtil.showAd(this);
		titleBack=(ImageView)findViewById(R.id.title_back);
		titleHome=(ImageView)findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);	
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);		
		endAllAppBtn = (Button) findViewById(R.id.end_allprocess_btn);
		refreshBtn = (Button) findViewById(R.id.process_refresh_btn);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Ending all programs is only started here; the rows' end icons handle single programs
		// through the adapter.
		endAllAppBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				progressBar.setVisibility(View.VISIBLE);
				// Killing runs off the UI thread because it loops over every package of every
				// listed program.
				new Thread(new Runnable() {
					public void run() {
						try {
							for (Program p : curAppList) {
								// A Program can carry several packages, and endApp passes each one
								// to killBackgroundProcesses.
								endApp(p.getAppPackageList());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The view and the notifications can only be touched on the UI thread, so
						// the last steps are posted back there.
						ProcessManagerActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								manager.cancelAll();
								progressBar.setVisibility(View.GONE);
								// The screen closes after ending all programs, so the emptied list
								// is never redrawn.
								finish();
							}
						});
					}
				}).start();
			}
		});
		refreshBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setProcessListAdapter();
			}
		});
		appUtil = new AppManagerUntil(this);
	}

	/**
	 * Kills the packages in array order. An empty array does nothing. The first exception stops
	 * the remaining packages and is only printed. Called from the end-all worker thread and from
	 * the UI thread.
	 */
	private void endApp(String[] pkgList) {
		try {
			if (activityManger == null) {
				activityManger = (ActivityManager) this
						.getSystemService(ACTIVITY_SERVICE);
			}
			for (int j = 0; j < pkgList.length; j++) {
				activityManger.killBackgroundProcesses(pkgList[j]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads the running programs in the background, then rebuilds the list on the UI thread
	private void setProcessListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is replaced on the UI thread, together with the adapter built below,
				// which reads curAppList directly, not a copy.
				final List<Program> list = appUtil.getRunningProgram();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						curAppList = list;
						// Set again on every refresh. onItemLongClick returns false, so a long
						// press is not consumed.
						getListView().setOnItemLongClickListener(
								ProcessManagerActivity.this);
						adapter = null;
						// A new adapter is built on each refresh, so the rows are rebound from the
						// list that was just loaded.
						adapter = new ProcessListAdapter(
								ProcessManagerActivity.this);
						setListAdapter(adapter);
						progressBar.setVisibility(View.GONE);
					}
				});
			
			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here, not in onCreate, and the list is reloaded each time the
		// screen comes back to the foreground.
		setProcessListAdapter();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String packageName = curAppList.get(position).getProcessname();
	}

	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		String packageName = curAppList.get(position).getProcessname();
		// Returning false leaves the long press unconsumed.
		return false;
	}

	class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * A single holder field is shared by all getView calls; it is reassigned at the start of
		 * every call before use.
		 */
		private ProcessItemHolder holder = null;
		private ProcessManagerActivity context = null;

		public ProcessListAdapter(ProcessManagerActivity context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return curAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return curAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift after a row is removed.
			return position;
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {

			// A recycled row already carries its holder as its tag, which saves the view lookups.
			// A new row is inflated and tagged once.
			if (view == null) {
				view = inflater.inflate(R.layout.process_list_item, null);
				holder = new ProcessItemHolder();
				holder.appEnd = (ImageView) view.findViewById(R.id.app_end);
				holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
				holder.appName = (TextView) view.findViewById(R.id.app_name);
				holder.appSize = (TextView) view.findViewById(R.id.app_size);
				holder.appType = (TextView) view.findViewById(R.id.app_type);
				view.setTag(holder);
			} else {
				holder = (ProcessItemHolder) view.getTag();
			}
			final Program p = curAppList.get(index);
			// Icons are stored as encoded image bytes and decoded again on every bind.
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(
					p.getIcon(), 0, p.getIcon().length));
			holder.appName.setText(p.getName());
			holder.appSize.setText(getString(R.string.mystr_1379669675029)
					+ p.getAppSize());
			// This label is the default; it is swapped only when the type equals APP_TYPE_USER.
			String appType = getString(R.string.mystr_1379669664314);
			if (p.getAppType().intValue() == ConstantUtil.APP_TYPE_USER) {
				appType = getString(R.string.mystr_1379669664641);
			}
			holder.appType.setText(getString(R.string.mystr_1379669660378) + appType);
			// The listener is set again on every bind, so a recycled row captures the current p
			// and index rather than those of its previous row.
			holder.appEnd.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					System.out.println("end app : "+p.getName());
					endApp(p.getAppPackageList());
					// Removes the entry by the index captured at bind time. notifyDataSetChanged
					// then rebinds the rows with new indexes: with 5 rows, ending index 2 leaves 4
					// rows, and the old index 3 rebinds as 2.
					curAppList.remove(index);
					// Uses the activity's adapter field, which holds the adapter most recently set
					// on the list.
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	/**
	 * Caches a row's child views so that rebinding skips findViewById.
	 */
	class ProcessItemHolder {
		public ImageView appIcon;
		public ImageView appEnd;
		public TextView appName;
		public TextView appSize;
		public TextView appType;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press finishes the screen and returns false. Repeats and other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Home also just finishes the screen; it starts no other screen.
		case R.id.title_home:		
			finish();
			break;
		default:
			break;
		}
	}
}
