/*
 * Scans installed packages on a background thread and builds one AdProgram per package. A program
 * is marked as having ads when any of its activity class names is a key of
 * AdListManagerUtils.adList, and it also gets its requested permissions with their group labels.
 * Each finished program goes to the caller's Handler as a message whose what is the total package
 * count and whose obj is the program. Both scan methods start the thread and return null at once,
 * so results arrive only through those messages. The Activity overload also updates the progress
 * views on the UI thread after each package.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.entity.AdProgram;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class AdAppManagerUtil {
	public static List<AdProgram> getInstalledApplications(final Activity context,final Handler handler,final TextView current_appname,final ImageView current_icon,final TextView total_app_count) {
        new Thread(){
    			// Only changed inside runOnUiThread runnables, which run one at a time on the UI
    			// thread; with 40 packages the label reads 1/40, then 2/40, and so on.
    			int finishedCount=0;
        	public void run() {
        			ByteArrayOutputStream os=new ByteArrayOutputStream();
        			try	{
        				PackageManager packageManager = context.getPackageManager(); 
                        // Flags 0 fetch basic package data only; activities and permissions are
                        // looked up per package by the helpers below.
                        final List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
                        for (PackageInfo p : packs) {  
                            ApplicationInfo appInfo = p.applicationInfo;  
                            // A failure here skips only this package.
                            try {
								final AdProgram pa = new AdProgram();
								// 判断是否为系统预装的应用程序
								if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
								    // 系统应用 
									pa.setAppType(ConstantUtil.APP_TYPE_SYSTEM);
								}else{
									pa.setAppType(ConstantUtil.APP_TYPE_USER);
								}
								// The name the system gives the package's uid, which several
								// packages can share.
								pa.setUsername(packageManager.getNameForUid(appInfo.uid));
								getActivity(context,p.packageName,pa);
								getPermisson(context,p.packageName,pa);
								pa.setName(appInfo.loadLabel(packageManager).toString());
								pa.setProcessName(appInfo.packageName);
								Bitmap bitmap=AppManagerUntil.getBitmap(appInfo.loadIcon(packageManager));
								// One stream is reused for every icon: its bytes are copied out by
								// toByteArray, then reset empties it so the next icon does not
								// start with this one's bytes.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, os); 
								pa.setIcon(os.toByteArray());
								os.flush();
								os.reset();
								// Views may only be touched on the UI thread, so the progress
								// update is posted there; pa and packs are final so the runnable
								// can read them after the loop has moved on.
								context.runOnUiThread(new Runnable() {	
									@Override
									public void run() {
										current_icon.setImageBitmap(BitmapFactory.decodeByteArray(pa.getIcon(), 0, pa.getIcon().length));
										current_appname.setText(pa.getName());
										finishedCount++;
										total_app_count.setText(finishedCount+"/"+packs.size());
									}
								});
								
								Message msg=handler.obtainMessage();
								// what carries the total count, not an index; a package whose
								// build throws sends no message.
								msg.what=packs.size();
								msg.obj=pa;
								handler.sendMessage(msg);
                            } catch (Exception e) {
								e.printStackTrace();
							}
                        } 
        			}
            		catch (Exception e) {
        				e.printStackTrace();
        				
        			}finally{
        				if(os!=null){
        					try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
        				}
        			}
        			
        	}
        }.start();
        return null;
    } 
	/**
	 * The same scan without progress views, so a plain Context is enough.
	 */
	public static List<AdProgram> getInstalledApplications(final Context context,final Handler handler) {
        new Thread(){
        	public void run() {
        			ByteArrayOutputStream os=new ByteArrayOutputStream();
        			try	{
        				PackageManager packageManager = context.getPackageManager(); 
                        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
                        for (PackageInfo p : packs) {  
                            ApplicationInfo appInfo = p.applicationInfo;  
                            try {
								final AdProgram pa = new AdProgram();
								// 判断是否为系统预装的应用程序
								if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {  
								    // 系统应用 
									pa.setAppType(ConstantUtil.APP_TYPE_SYSTEM);
								}else{
									pa.setAppType(ConstantUtil.APP_TYPE_USER);
								}
								pa.setUsername(packageManager.getNameForUid(appInfo.uid));
								getActivity(context,p.packageName,pa);
								getPermisson(context,p.packageName,pa);
								pa.setName(appInfo.loadLabel(packageManager).toString());
								pa.setProcessName(appInfo.packageName);
								Bitmap bitmap=AppManagerUntil.getBitmap(appInfo.loadIcon(packageManager));
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, os); 
								pa.setIcon(os.toByteArray());
								os.flush();
								os.reset();
								Message msg=handler.obtainMessage();
								msg.what=packs.size();
								msg.obj=pa;
								handler.sendMessage(msg);
                            } catch (Exception e) {
								e.printStackTrace();
							}
                        } 
        			}
            		catch (Exception e) {
        				e.printStackTrace();
        				
        			}finally{
        				if(os!=null){
        					try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
        				}
        			}
        			
        	}
        }.start();
        return null;
    } 
	/**
	 * Adds one entry per requested permission as {group label, "label,description"}; a permission
	 * that can't be described this way (no group, unknown, no description) is skipped.
	 */
	public static void getPermisson(Context context,String packge,AdProgram apo){
		try {
			PackageManager pm=context.getPackageManager();
			// An unknown package throws here; the outer catch logs it and apo is left unchanged.
			PackageInfo pi=pm.getPackageInfo(packge,0);
			String pkgName=pi.packageName; 
			// Looked up again, now with GET_PERMISSIONS, so that requestedPermissions is filled
			// in.
			PackageInfo pkgInfo=pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions=pkgInfo.requestedPermissions; //得到该应用所需要的权限信息字符数组 ;

            if(requestedPermissions!=null&&requestedPermissions.length>0){
		    	for(int i=0;i<requestedPermissions.length;i++){
		    		String permName = requestedPermissions[i];	    		    
		    		// This inner try lets the loop go on to the next permission when one lookup
		    		// fails.
		    		try {
					    PermissionInfo tmpPermInfo=pm.getPermissionInfo(permName,0); //根据权限字符名称查询权限信息 ;
					    if(tmpPermInfo!=null){
					    	PermissionGroupInfo pgi=pm.getPermissionGroupInfo(tmpPermInfo.group,0);
					    	apo.addPermissionl(new String[]{pgi.loadLabel(pm).toString(),tmpPermInfo.loadLabel(pm).toString()+","+tmpPermInfo.loadDescription(pm).toString()});
					    }
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    	}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * For each activity whose class name is a key of AdListManagerUtils.adList, sets haveAd and
	 * adds the mapped value, so a package with three matching activities gets three entries in its
	 * ad list, the size AdComparatorProgram ranks by.
	 */
	public static void getActivity(Context context,String packge,AdProgram pro){
		try{
			PackageManager pm=context.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(packge,0);
			String pkgName=pi.packageName; 
			// GET_ACTIVITIES is needed, or activities is not filled in.
			PackageInfo pkgInfo=pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			try {
				ActivityInfo[] activitys=pkgInfo.activities;
				// activities is null for a package that declares none; such a package keeps its
				// haveAd value.
				if(activitys!=null){
					for(ActivityInfo act:activitys){
						if(AdListManagerUtils.adList.containsKey(act.name)){
							pro.setHaveAd(true);
							pro.addAd(AdListManagerUtils.adList.get(act.name));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
