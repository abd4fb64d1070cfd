/*
 * Shows AdProgram entries in a list view, one row per entry, with the entry's name, an app-type
 * label, its icon decoded from stored bytes and an image that marks whether ads were found. Rows
 * are recycled through convertView, and each row's child views are cached in an AppItemHolder kept
 * as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.R;
import com.drameria.zhuoweiaqws.entity.AdProgram;

import java.util.List;

public class AdAppListAdapter extends BaseAdapter{
	private Activity context=null;
	private List<AdProgram> propgramList;
	private AppItemHolder holder=null;
	private LayoutInflater inflater=null;
	public AdAppListAdapter(Activity context,List<AdProgram> pro){
		this.context=context;
		this.propgramList=pro;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return propgramList.size();
	}
	@Override
	public Object getItem(int position) {
		return propgramList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id names a place in the list, not a particular
		// program.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The holder is built only for a freshly inflated row; a recycled row gets its holder
			// back from the tag in the else branch.
			convertView=inflater.inflate(R.layout.ad_oneke_scam_list_item, null);
			holder=new AppItemHolder();
			holder.appRsIcon=(ImageView)convertView.findViewById(R.id.app_result_icon);
			holder.appIcon=(ImageView)convertView.findViewById(R.id.app_icon);
			holder.appName=(TextView)convertView.findViewById(R.id.app_name);
			holder.appType=(TextView)convertView.findViewById(R.id.app_type);
			convertView.setTag(holder);
		}else{
			holder=(AppItemHolder)convertView.getTag();
		}
		AdProgram pro=propgramList.get(position);
		holder.appName.setText(pro.getName());
		// Any app type other than the system value gets the second label.
		if(pro.getAppType()==ConstantUtil.APP_TYPE_SYSTEM){
			holder.appType.setText(context.getString(R.string.mystr_1379669650323));
		}else{
			holder.appType.setText(context.getString(R.string.mystr_1379669681260));
		}
		// The icon is decoded from its PNG bytes each time the row is bound; null or empty bytes
		// skip the decode.
		if(pro.getIcon()!=null&&pro.getIcon().length>0){
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(pro.getIcon(), 0, pro.getIcon().length));
		}
		if(pro.isHaveAd()){
			holder.appRsIcon.setImageResource(R.drawable.have_ad);
		}else{
			holder.appRsIcon.setImageResource(R.drawable.have_no_ad);
		}
		return convertView;
	}
	class AppItemHolder{
		public ImageView appIcon;
		public ImageView appRsIcon;
		public TextView appName;
		public TextView appType;
		public CheckBox appCheckbox;
	}
}
