/*
 * Lets the user tick installed programs of one type and writes the changed ticks to the local
 * database. Each onStart reads the "app_type" extra, empties the current list and calls initDB. On
 * first run initDB builds the database and app list off the UI thread; it then queries programs of
 * that type and hands them to a new AppListAdapter on the UI thread. Clicks flip a program's
 * status and its changed flag in memory only. The save button runs saveOp, which writes only
 * flagged programs and then clears their flags, unless the preferences send it to the offer wall
 * instead.
 */
package com.drameria.zhuoweiaqws;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.entity.AppItemHolder;
import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.util.AppListAdapter;
import com.drameria.zhuoweiaqws.util.DataBaseUtil;
import com.drameria.zhuoweiaqws.util.InitSystemUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppSelectActivity extends ListActivity implements
		AdapterView.OnItemLongClickListener, View.OnClickListener{
	private AppListAdapter adapter = null;
	
	private List<Program> curAppList = null;
	public List<Program> getCurAppList() {
		return curAppList;
	}
	

	private Button saveBtn = null;

	private LinearLayout progressBar = null;
	private SharedPreferences spf;
	
	/**
	 * Type passed to queryAll; every onStart replaces the default with the "app_type" extra before
	 * any query starts.
	 */
	private int currentAppType = 1;
	
	protected String tag = "WH";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_select_list);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar);
		
		saveBtn = (Button) findViewById(R.id.save_btn);	
		saveBtn.setOnClickListener(this);
		
		getListView().setOnItemLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.save_btn:
			saveOp();
			break;
		}
	}
	/**
	 * Runs on a worker thread so database writes stay off the UI thread while the progress bar
	 * shows. When online and "open_app_save_success" is false, the number of programs at status 1
	 * decides the path. With two or more, e.g. count 2, nothing is written, the toast text
	 * switches to another string and the offer wall's save function opens. With 0 or 1 the changes
	 * are written as in the other branches.
	 */
	private void saveOp(){
		try {
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				// A field of the Runnable, so the online branch can replace the text before the
				// UI-thread toast reads it.
				String opRsTis = AppSelectActivity.this.getString(R.string.mystr_1379669653820);
				@Override
				public void run() {
					boolean isOnline = spf.getBoolean("online_value", false);
					if(isOnline){
						
						boolean islocalSave = spf.getBoolean("open_app_save_success", false);
						
						if(islocalSave){
							DataBaseUtil db = DataBaseUtil.getInstanse(AppSelectActivity.this);
							for (Program p : curAppList) {
								if(p.isChangedStatus()){
									db.update(p.getProcessName(), p.getStatus());
									p.setChangedStatus(false);
								}
							}
							
						}else{	
							Integer count = 0;
							for (Program p : curAppList) {
								if(p.getStatus() == 1) count++; 
							}
							
							if(count>1){
								opRsTis = getString(R.string.mystr_1379669673281);
								AppSelectActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										OfferWallAdapter adapter = OfferWallAdapter.getInstance(AppSelectActivity.this);
										adapter.openSaveAppFunction();
									}
								});
							}else{
								DataBaseUtil db = DataBaseUtil.getInstanse(AppSelectActivity.this);
								for (Program p : curAppList) {
									if(p.isChangedStatus()){
										db.update(p.getProcessName(), p.getStatus());
										p.setChangedStatus(false);
									}
								}
							}
							
						}
					}else{
						DataBaseUtil db = DataBaseUtil.getInstanse(AppSelectActivity.this);
						for (Program p : curAppList) {
							if(p.isChangedStatus()){
								db.update(p.getProcessName(), p.getStatus());
								p.setChangedStatus(false);
							}
						}
						// offline: hide the progress bar without a result toast
						AppSelectActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
						return;
					}
					AppSelectActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(AppSelectActivity.this, opRsTis, Toast.LENGTH_SHORT).show();
						}
					});
				
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The "init_db_app" flag is set only when initDatabase reports success, so a failed first run
	 * repeats the setup on the next onStart; the list query runs either way.
	 */
	private void initDB(){
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor spfEdit = spf.edit();
		boolean isInit = spf.getBoolean("init_db_app", false);
		try {
			if(!isInit){
				Toast.makeText(this,getString(R.string.mystr_1379669659395), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						if(InitSystemUtil.initDatabase(AppSelectActivity.this)){
							
							InitSystemUtil.initAppList(AppSelectActivity.this);
							spfEdit.putBoolean("init_db_app", true);
							spfEdit.commit();
						}
						//干完之后再获取列表
						final List<Program> list = DataBaseUtil.getInstanse(AppSelectActivity.this).queryAll(currentAppType);
						AppSelectActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// curAppList is replaced here on the UI thread, then a new adapter
								// is built for it.
								curAppList = list;
								adapter = null;
								adapter = new AppListAdapter(AppSelectActivity.this);
								setListAdapter(adapter);
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}).start();
			}else{
				setAppListAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStart() {
		// getExtras() must not be null here; a missing "app_type" key only yields 0.
		currentAppType = getIntent().getExtras().getInt("app_type");
		if(curAppList==null)
			curAppList = new ArrayList<Program>();
		try {
			curAppList.removeAll(curAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 先清空列表和取类型，再开线程读取，免得线程读到的列表被清空
		initDB();
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Same load as the end of initDB: query off the UI thread, then swap in the result list and a
	 * new adapter on the UI thread, where clicks and saves also read curAppList.
	 */
	private void setAppListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// 获取列表
				final List<Program> list = DataBaseUtil.getInstanse(AppSelectActivity.this).queryAll(currentAppType);
				AppSelectActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							curAppList = list;
							adapter = null;
							adapter = new AppListAdapter(AppSelectActivity.this);
							setListAdapter(adapter);
							progressBar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();

	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		try {
			// The row's checkbox, not the stored status, decides the new value: unchecked becomes
			// status 1 and checked, checked becomes status 2 and unchecked.
			AppItemHolder holder = (AppItemHolder) v.getTag();
			Program p = curAppList.get(position);
			if (!holder.appCheckbox.isChecked()) {
				p.setStatus(1);
				holder.appCheckbox.setChecked(true);
			}else {
				curAppList.get(position).setStatus(2);
				holder.appCheckbox.setChecked(false);
			}
			// The changed flag is toggled rather than set, so two clicks on one row cancel out: a
			// row at status 2 goes to 1 and back to 2, its flag true then false, and saveOp writes
			// nothing for it.
			p.setChangedStatus(!p.isChangedStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onListItemClick(listView, v, position, id);
	}

	/**
	 * Returning true consumes the long press, so no item click follows and the status stays as it
	 * was.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		return true;
	}
	
}
