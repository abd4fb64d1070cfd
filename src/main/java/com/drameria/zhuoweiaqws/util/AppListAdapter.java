/*
 * Adapts the current application list of an AppSelectActivity to a ListView, one row at a time.
 * The count and the items are read from context.getCurAppList() on every call rather than copied.
 * getView reuses recycled row views through an AppItemHolder stored in the view's tag, then fills
 * in the program's name, sets the checkbox from its status and sets the icon from its encoded
 * image bytes.
 */
package com.drameria.zhuoweiaqws.util;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.AppSelectActivity;
import com.drameria.zhuoweiaqws.R;
import com.drameria.zhuoweiaqws.entity.AppItemHolder;
import com.drameria.zhuoweiaqws.entity.Program;

/**
 * 程序列表适配器
 *
 */
public class AppListAdapter extends BaseAdapter {
	/** 布局管理器 */
	private LayoutInflater inflater = null;
	/** 程序列表中每个元素容器 */
	private AppItemHolder holder = null;
	/** log输出标识 */
	private String tag = "WH";
	
	private AppSelectActivity context= null;
	
	public AppListAdapter(AppSelectActivity activity) {
		this.context=activity;
		inflater = LayoutInflater.from(activity);
	}
	
	// how many rows in the list
	public int getCount() {
		// Because the activity's list is read each time, the row count follows that list; the
		// ListView picks up changes the next time it queries the adapter.
		return context.getCurAppList().size();
	}

	public Object getItem(int position) {
		return context.getCurAppList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// builds the view of one row
	public View getView(final int index, View convertView, ViewGroup parent) {

		// A new row is inflated only when no recycled view is offered. Its child views are looked
		// up once and kept in the holder tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_select_list_item, null);
			holder = new AppItemHolder();
			holder.appCheckbox = (CheckBox) convertView
					.findViewById(R.id.app_checkbox);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.appName = (TextView) convertView
					.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}

		final Program program = (Program) context.getCurAppList().get(index);
		holder.appName.setText(program.getName());

		boolean isCheck = false;
		// Status 1 checks the box and 2 unchecks it; any other value also leaves it unchecked. A
		// null status throws a NullPointerException.
		if(program.getStatus().intValue() == 1){
			isCheck = true;
		}
		else if(program.getStatus().intValue() == 2){
			isCheck = false;
		}
		holder.appCheckbox.setChecked(isCheck);
		if (program.getIcon() == null){
			Log.i(tag, "icon null ========>");
		}
		else if (program.getIcon().length > 0) {
			// The bytes are decoded into a new Bitmap on every bind, and an empty array skips
			// decoding.
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(program
					.getIcon(), 0, program.getIcon().length));
		}
		return convertView;
	}

}
