/*
 * Shows total and free space for internal and external storage and lists installed apps whose
 * cache is non-zero. It offers two actions: kill one listed app's background processes, or ask the
 * system to free cache storage and then close. setProcessListAdapter runs on every onStart and on
 * refresh. Its worker thread posts the storage figures, then asks PackageManager, through
 * reflection, for each installed package's sizes. Each answer arrives in an observer callback that
 * posts a row and a counter step to the UI thread, where curAppList changes and one
 * ProcessListAdapter is created and afterwards only notified.
 */
package com.drameria.zhuoweiaqws;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.drameria.zhuoweiaqws.util.PhoneDataInfo;
import com.drameria.zhuoweiaqws.util.PhoneDataUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CacheClearActivity extends ListActivity implements
		AdapterView.OnItemLongClickListener, View.OnClickListener {
 
	private ActivityManager activityManger;
	private ImageView titleBack;
	private ImageView titleHome;
	private TextView totalNeicun;
	private TextView totalSdcard;
	private TextView unusedNeicun;
	private TextView unusedSdcard;
	private LinearLayout bottom_tool;
	private LinearLayout noCacheLayout;
	private AppManagerUntil appUtil = null;
	private ProcessListAdapter adapter = null;
	private ActivityManager am = null;
	
	/**
	 * Never reassigned, only cleared and added to; the adapter holds this same list object, so
	 * changes here show after notifyDataSetChanged.
	 */
	private List<Program> curAppList = new ArrayList<Program>();
	private View progressBar;
		
	private Button endAllAppBtn = null;
	private Button refreshBtn = null;
 
	private int currentAppType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.cache_clear_list);
		
		//添加广告信息
		AdManagerUtil.showAd(this);
		
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		
		totalNeicun = (TextView) findViewById(R.id.total_neicun);
		totalSdcard = (TextView) findViewById(R.id.total_sdcard);
		unusedNeicun = (TextView) findViewById(R.id.unused_neicun);
		unusedSdcard = (TextView) findViewById(R.id.unused_sdcard);
		bottom_tool  = (LinearLayout) findViewById(R.id.bottom_tool);
		noCacheLayout = (LinearLayout) findViewById(R.id.no_cache_layout);
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		
		endAllAppBtn = (Button) findViewById(R.id.end_allprocess_btn);
		refreshBtn = (Button) findViewById(R.id.process_refresh_btn);
			
		endAllAppBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The progress view stays up while the worker thread runs clearCache, until the
				// activity finishes.
				progressBar.setVisibility(View.VISIBLE);
				
				new Thread(new Runnable() {
					public void run() {
						// clearCache returns once the reflective call returns. The activity
						// finishes then, without waiting for the observer callback.
						clearCache();
						CacheClearActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.GONE);
								CacheClearActivity.this.finish();
							}
						});
					}
				}).start();
			}
		});
		
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setProcessListAdapter();
			}
		});
		
		appUtil = new AppManagerUntil(this);
		
	}

	//清除缓存 
	public void clearCache(){
		try {  
			PackageManager packageManager = getPackageManager();  
			Method freeStorageMethod = packageManager.getClass().getMethod(  
					"freeStorageAndNotify", new Class[] { Long.TYPE,
							IPackageDataObserver.class });  
			// Sets a free-space target one byte below the whole data partition, which stays out of
			// reach while the partition holds any data, so caches are freed as far as the system
			// goes. For example, 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes and a
			// request of 8,191,999,999. The observer ignores the result, and reflective failures
			// are only printed, so the caller sees no error.
			freeStorageMethod.invoke(packageManager, Long.valueOf(getEnvironmentSize() - 1L), new IPackageDataObserver.Stub() {  
				public void onRemoveCompleted(String packageName, boolean succeeded)  
				throws RemoteException {  
				}  
			});
		} catch (SecurityException e) {  
			e.printStackTrace();  
		} catch (NoSuchMethodException e) {  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) {  
			e.printStackTrace();  
		} catch (IllegalAccessException e) {  
			e.printStackTrace();  
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
	}  
	
	// total size of the data partition
	private long getEnvironmentSize() {  
		// Block size and count are held as long before multiplying, so partitions over 2 GB do not
		// overflow int.
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());  
		long blockSize = statFs.getBlockSize();  
		long blockCount = statFs.getBlockCount();
		return blockCount * blockSize;
	}  
	
	/**
	 * Uses one ActivityManager, fetched on first use. The catch sits outside the loop, so an
	 * exception on one package skips the packages after it.
	 */
	private void endApp(String[] pkgList){
		try {  
			if(activityManger == null){
				activityManger = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			}
			for(int j = 0; j < pkgList.length; j++){
				activityManger.killBackgroundProcesses(pkgList[j]);
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
	}
	
	private void setProcessListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		// Each load lists the apps anew: drop the rows of the last load first.
		curAppList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {
			// Shared by every size callback: appSize is the number of requests, count the number
			// answered so far, counted on the UI thread.
			int appSize = 0;
			int count = 0;
			public void run() {
				
				PhoneDataUtil phoneDataUtil = new PhoneDataUtil(CacheClearActivity.this);
				final PhoneDataInfo memoryData = phoneDataUtil.getMemory();
				final PhoneDataInfo externalData = phoneDataUtil.getExternalMemory();
				
				CacheClearActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						totalNeicun.setText(CacheClearActivity.this.getString(R.string.mystr_1379669669670)+CacheClearActivity.this.format(memoryData.getTotalData()));
						unusedNeicun.setText(CacheClearActivity.this.getString(R.string.mystr_1379669655132)+CacheClearActivity.this.format(memoryData.getAvailData()));
						totalSdcard.setText(CacheClearActivity.this.getString(R.string.mystr_1379669669670)+CacheClearActivity.this.format(externalData.getTotalData()));
						unusedSdcard.setText(CacheClearActivity.this.getString(R.string.mystr_1379669655132)+CacheClearActivity.this.format(externalData.getAvailData()));
					}
				});
				// The size query is looked up by name. If the lookup or any invoke throws, control
				// falls through to the fallback below instead of returning.
				try {  
					PackageManager pm = getPackageManager();  
					Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo",String.class, IPackageStatsObserver.class);  
					List<ApplicationInfo> application = pm.getInstalledApplications(0);
					// Set before the first request, because callbacks may arrive while the loop is
					// still sending and must compare against the full count.
					appSize = application.size();
					for(int i=0;i<application.size();i++){
						ApplicationInfo app = application.get(i);  
			            getPackageSizeInfoMethod.invoke(pm, app.packageName, new IPackageStatsObserver.Stub() {
			            	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			            		// Packages with no cache, with no known size (not succeeded), or that
			            		// getProgramFromRunning does not resolve, add no row but are still
			            		// counted below.
			            		if(succeeded && pStats.cacheSize != 0){
					            	// Only apps that getProgramFromRunning resolves get a row;
					            	// their cache size in bytes is formatted into a readable
					            	// string before posting.
					            	final Program p = appUtil.getProgramFromRunning(pStats.packageName);
									if (p != null) {
										p.setAppSize(Formatter.formatFileSize(CacheClearActivity.this, pStats.cacheSize));
										CacheClearActivity.this.runOnUiThread(new Runnable() {
											public void run() {
												curAppList.add(p);
												noCacheLayout.setVisibility(View.GONE);
												bottom_tool.setVisibility(View.VISIBLE);
												// The first row creates and binds the adapter; later
												// rows only notify it, since it holds curAppList
												// itself.
												if (adapter == null) {
													adapter = new ProcessListAdapter(CacheClearActivity.this, curAppList);
													CacheClearActivity.this.setListAdapter(adapter);
												}else {
													adapter.notifyDataSetChanged();
												}
												progressBar.setVisibility(View.GONE);
											}
										});
									}
			            		}
			            		
			          			// The empty view appears only after every requested package has
			          			// answered and none was added. The check runs on the UI thread after
			          			// the rows posted before it. With zero installed applications no
			          			// callback runs, so it never appears.
			          			CacheClearActivity.this.runOnUiThread(new Runnable() {
			          				public void run() {
			          					count++;
			          					if(count >= appSize && curAppList.size() == 0){
				          					noCacheLayout.setVisibility(View.VISIBLE);
				          					bottom_tool.setVisibility(View.GONE);
			          						progressBar.setVisibility(View.GONE);
			          					}
			          				}
			          			});
			                }
			           }   );	
					}
					// Returning here skips the fallback: once every request is sent, the callbacks
					// alone decide what the screen shows.
					return;
				} catch (SecurityException e) {  
					e.printStackTrace();  
				} catch (IllegalArgumentException e) {  
					e.printStackTrace();  
				} catch (NoSuchMethodException e) {  
					e.printStackTrace();  
				} catch (IllegalAccessException e) {  
					e.printStackTrace();  
				} catch (InvocationTargetException e) {  
					e.printStackTrace();  
				} 
				// No sizes to be had: stop the progress and show the empty view if no row came.
				CacheClearActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (curAppList.size() == 0) {
							noCacheLayout.setVisibility(View.VISIBLE);
							bottom_tool.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();

	}
	
	/**
	 * Labels the value MB and switches to GB only when it exceeds 1024: 1024 gives "1024.00MB",
	 * 1536 gives "1.50GB".
	 */
	private String format(float num) {
		float d = num;
		String suffix = "MB";
		if (d > 1024) {
			d = d / 1024;
			suffix = "GB";
		}
		NumberFormat nf = new DecimalFormat("#.00");
		return nf.format(d) + suffix;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reloads the storage figures and the cache list each time the activity becomes visible.
		setProcessListAdapter();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		curAppList.get(position).getProcessname();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		curAppList.get(position).getProcessname();
		return false;
	}
	
	class ProcessItemHolder {
		public ImageView appEnd;
		public ImageView appIcon;
		public TextView appName;
		public TextView appSize;
		public TextView appType;
	}
	
	/**
	 * Binds rows from the list it was given, which is the activity's curAppList, so removals here
	 * and additions in the activity change the same rows.
	 */
	class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ProcessItemHolder holder = null;
		private CacheClearActivity context = null;
		private List<Program> curAppList;

		public ProcessListAdapter(CacheClearActivity context, List<Program> curAppList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.curAppList = curAppList;
		}

		public int getCount() {
			return curAppList.size();
		}

		public Object getItem(int position) {
			return curAppList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView with its tagged holder, so a layout is inflated only for new rows;
		 * the icon bitmap is decoded from the program's bytes on every bind.
		 */
		public View getView(final int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cache_clear_list_item, null);
				holder = new ProcessItemHolder();
				holder.appEnd = (ImageView) convertView.findViewById(R.id.app_end);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.appSize = (TextView) convertView.findViewById(R.id.app_size);
				holder.appType = (TextView) convertView.findViewById(R.id.app_type);
				convertView.setTag(holder);
			} else {
				holder = (ProcessItemHolder) convertView.getTag();
			}

			final Program p = curAppList.get(index);
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(p.getIcon(), 0, p.getIcon().length));
			holder.appName.setText(p.getName());
			
			holder.appSize.setText(CacheClearActivity.this.getString(R.string.mystr_1379669651634)+p.getAppSize());
			
			// Apps whose type equals ConstantUtil.APP_TYPE_USER get the second label; all others
			// keep the first.
			String appType = CacheClearActivity.this.getString(R.string.mystr_1379669658302);
			if (p.getAppType() == ConstantUtil.APP_TYPE_USER) {
				// 应用程序类
				appType = CacheClearActivity.this.getString(R.string.mystr_1379669658192);
			}
			
			holder.appType.setText(CacheClearActivity.this.getString(R.string.mystr_1379669660378)+appType);
			
			holder.appEnd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					System.out.println("end app : " + p.getName());
					endApp(p.getAppPackageList());
					// index is the position when the row was bound; notifyDataSetChanged rebinds
					// the rows, so later rows get new positions in their click handlers.
					curAppList.remove(index);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a fresh back press finishes here; repeats of a held key and all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		// Both title buttons close the activity.
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_home:
			this.finish();
			break;
		}

	}

}
