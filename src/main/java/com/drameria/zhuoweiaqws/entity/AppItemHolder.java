/*
 * Plain holder for one app row's name label, icon and checkbox, set and read directly.
 */
package com.drameria.zhuoweiaqws.entity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

//ViewHolder，用来缓存
public class AppItemHolder {
    public TextView appName;
    public ImageView appIcon;
    public CheckBox appCheckbox;
}
