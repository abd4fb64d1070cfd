/*
 * Wraps the system activity and package managers taken from a Context to list installed and
 * running apps and turn each into a Program holding label, type code, a 60x60 PNG icon as bytes
 * and package name. The constructor must run first, since every instance method reads the manager
 * and context fields it sets. Installed apps are split into system and user by the FLAG_SYSTEM
 * bit, either through getInstalledApplications feeding getInstalledProgram or directly in
 * getProgramListByAppType, which also records the APK file size. Running apps go from
 * getRunningAppProcesses through getProgramFromRunning, with resident memory read from
 * /proc/<pid>/statm.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import com.drameria.zhuoweiaqws.entity.Program;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Intro:对程序的一些管理操作的工具类
 */
public class AppManagerUntil {
	
	/**
	 * Used only for the running-process queries and for endRunningApp.
	 */
	private ActivityManager am = null;

	private PackageManager pm = null;

	private Context context = null;
	
	
	/**
	 * The context is kept for package-name checks and for formatting byte sizes.
	 */
	public AppManagerUntil(Context context) {

		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		pm = context.getPackageManager();

		this.context = context;
	}

	/**
	 * 图标的位图:不是 BitmapDrawable 的图标(如自适应图标)画到一张位图上,没有固有大小时用 60x60
	 */
	public static Bitmap getBitmap(Drawable icon) {
		// A BitmapDrawable hands back its own backing bitmap rather than a drawn copy.
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 60;
		int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 60;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// draw paints into the drawable's bounds, so without this a drawable with empty bounds
		// would leave the new bitmap blank.
		icon.setBounds(0, 0, w, h);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	/**
	 * 获取安装的应用
	 * @param appType 1 非系统应用  2系统应用
	 * @return List<PackageInfo>
	 */
	public List<PackageInfo> getInstalledApplications(int appType) {

		// 应用列表
		List<PackageInfo> installedAppList = new ArrayList<PackageInfo>();

		// 获取安装的应用
		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);

		// The caller's own package is skipped before any type check.
		for (PackageInfo p : packs) {

			//过滤本程序
			if (p.packageName.equals(context.getPackageName())) {
				continue;
			}

			ApplicationInfo appInfo = p.applicationInfo;
			// Any nonzero result marks a system app.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				// An appType that is neither APP_TYPE_SYSTEM (2) nor APP_TYPE_USER (1), such as
				// APP_TYPE_ALL (0), matches neither branch, so the list comes back empty.
				if(appType == ConstantUtil.APP_TYPE_SYSTEM) installedAppList.add(p);
			}else {

				if (appType == ConstantUtil.APP_TYPE_USER) installedAppList.add(p);
			}
		}
		
		return installedAppList;
	}
	
	
	/**
	 * 获取安装应用的信息
	 * @param appType 1 非系统应用  2系统应用
	 * @return List<Program>
	 */
	public List<Program> getInstalledProgram(int appType) {

		List<Program> prpgramList = new ArrayList<Program>();
		List<PackageInfo> installedApps = getInstalledApplications(appType);
		
		// One stream serves every icon; it is reset at the end of each pass so that each
		// toByteArray holds only that app's PNG.
		ByteArrayOutputStream	os = new ByteArrayOutputStream();
		// Any exception ends the loop early, and the programs built before it are still returned.
		try {

			for (PackageInfo app : installedApps) {

				ApplicationInfo appInfo = app.applicationInfo;

				Program program = new Program();
				
				program.setName(appInfo.loadLabel(pm).toString());
				
				program.setAppType(appType);
	
				Bitmap bitmap = getBitmap(appInfo.loadIcon(pm));
	
				int w = bitmap.getWidth();
	
				int h = bitmap.getHeight();
	
				int ICON_WIDTH = 60;
				int ICON_HEIGHT = 60;
	
				// Each axis is scaled to 60 on its own, so a 192x192 icon scales by 0.3125 on both
				// axes, while a 120x90 one scales by 0.5 and about 0.667 and is stretched to 60x60
				// without keeping its aspect ratio.
				float scaleW = ICON_WIDTH / ((float) w);
				
				float scaleH = ICON_HEIGHT / ((float) h);
	
				Matrix matrix = new Matrix();
	
				matrix.postScale(scaleW, scaleH);
	
				Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h,
						matrix, true);
				resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
	
				program.setIcon(os.toByteArray());
				
				program.setProcessName(appInfo.packageName);
			
				// Every installed program starts out with the unlocked status (2).
				program.setStatus(ConstantUtil.APP_STATUS_UNLOCK);
	
				prpgramList.add(program);
				
				os.flush();
				
				os.reset();
			}

		} catch (Exception e) {

			e.printStackTrace();
			
		}finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
			}
		}
		
		return prpgramList;
	}
	
	
	
	
	/**
	 * 获取正在运行的应用进程
	 */
	public List<String> getRunningProcessList(List<ActivityManager.RunningAppProcessInfo> runningApp) {
		
		List<String> runningProcessList = new ArrayList<String>();
		// Only an exact match with the own package name is skipped, so a process named like
		// "pkg:remote" stays in the list.
		for (ActivityManager.RunningAppProcessInfo run : runningApp) {
			
			if(run.processName.equals(context.getPackageName())){   //过滤本程序
				continue;
			}
			
			runningProcessList.add(run.processName);
		}
		return runningProcessList;
	}
	
	
	
	/**
	 * 获取正在运行的应用
	 * 
	 * return List<String> 
	 */
	public List<String> getRunningApplications(){
		
		List<ActivityManager.RunningAppProcessInfo> runs;
		runs = am.getRunningAppProcesses();
		List<String> runningAppList = new ArrayList<String>();
		// Unlike getRunningProcessList, the own process is not filtered out here.
		for (ActivityManager.RunningAppProcessInfo run : runs) {
			
			runningAppList.add(run.processName);	
		}
		
		return runningAppList;
	}
	
	
	
	/**
	 * 根据包名关闭正在执行的进程
	 */
	public void endRunningApp(String packageName){
		am.restartPackage(packageName);
	}
	
	
	
	/**
	 * 获取应用进程的信息
	 * @param processName 进程名要和包名要一致
	 */
	public Program getProgramFromRunning(String processName){

		// The result stays null when the process name is not an installed package name and
		// getPackageInfo throws; getRunningProgram drops those nulls.
		Program program = null;
		ByteArrayOutputStream os = null;
			try {

				PackageInfo p = null;

				p = context.getPackageManager().getPackageInfo(processName, 0);
				String packageName =  p.packageName;
				
				PackageInfo app = pm.getPackageInfo(packageName, 0);

				os = new ByteArrayOutputStream();
				
				program = new Program();

						ApplicationInfo appInfo =  app.applicationInfo;
						
						program.setName(appInfo.loadLabel(pm).toString());
						// Same system/user split as getInstalledApplications.
						if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
							program.setAppType(ConstantUtil.APP_TYPE_SYSTEM);
						}else{
							program.setAppType(ConstantUtil.APP_TYPE_USER);
						}
						
						Bitmap bitmap = getBitmap(appInfo.loadIcon(pm));

						int w = bitmap.getWidth();

						int h = bitmap.getHeight();
	
						int ICON_WIDTH = 60;
						int ICON_HEIGHT = 60;
	
						float scaleW = ICON_WIDTH / ((float) w);
						float scaleH = ICON_HEIGHT / ((float) h);
						Matrix matrix = new Matrix();
						matrix.postScale(scaleW, scaleH);
						Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
								w, h, matrix, true);
						resizeBmp.compress(Bitmap.CompressFormat.PNG, 100,os);
						program.setIcon(os.toByteArray());
						program.setProcessname(appInfo.packageName);
						os.flush();	
						os.reset();
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(os != null){
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return program;
	}
	
	
	/**
	 * 获取进程项目的内存
	 * @param pid 进程Id
	 * @return 内存显示"6.72M"
	 */
	private String getProcessMemoryInfo(int pid) {  
		// statm holds space-separated counts of 4KB pages. Field 1 (resident) is taken and multiplied
		// by 4096, so "9000 1720 ..." gives 7045120 before formatting.
		String filePath = "/proc/" + pid + "/statm";  
		long initial_memo = 0;  
		try {  
		    FileReader fileReader = new FileReader(filePath);  
		    BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);  
		    String line = bufferedReader.readLine();  
		    String mem[] = line.split("\\s+");  
		    // Only IOException is caught, so a null line or a non-numeric field throws out of the
		    // method; on IOException the size stays 0 and 0 bytes are formatted.
		    initial_memo = Long.valueOf(mem[1]).longValue() * 4096;  
		    bufferedReader.close();  
		    fileReader.close();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		}  
		return Formatter.formatFileSize(context, initial_memo);
	}
	
	
	/**
	 * 获取进程项目的内存
	 * @param pid 进程Id
	 * @return 内存大小是long型
	 */
	private long getProcessMemoryLongSize(int pid) {  
		// Parses the same resident-page field as getProcessMemoryInfo but returns the raw byte
		// count instead of a formatted string.
		String filePath = "/proc/" + pid + "/statm";  
		long initialMem = 0;  
		try {  
		    FileReader fileReader = new FileReader(filePath);
		    BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);  
		    String line = bufferedReader.readLine();  
		    String mem[] = line.split("\\s+");  
		    initialMem = Long.valueOf(mem[1]).longValue() * 4096;  
		    bufferedReader.close();  
		    fileReader.close();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		}
		return initialMem;
	}
	
	
	/**
	 * 获取正在运行的应用信息
	 */
	public List<Program> getRunningProgram(){
		
		// Each running process yields at most one Program, so several processes of one package
		// give several entries.
		List<ActivityManager.RunningAppProcessInfo> runs = am.getRunningAppProcesses();
		List<Program> runningList = new ArrayList<Program>();
		
		for (ActivityManager.RunningAppProcessInfo run : runs) {

			Program p = getProgramFromRunning(run.processName);
			
			if(p != null){
				//设置应用大小
				p.setAppSize(getProcessMemoryInfo(run.pid));
				
				//设置进程所包含的程序包
				p.setAppPackageList(run.pkgList);
				
				runningList.add(p);
			}
		}
		return runningList;
	}
	
	
	/**
	 * 根据程序类型获取已安装的程序信息
	 * @param currentAppType
	 */
	public List<Program> getProgramListByAppType(int currentAppType) {
		
		List<Program> prpgramList = new ArrayList<Program>();

		// 获取安装的应用
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);    
		
		ByteArrayOutputStream	os = new ByteArrayOutputStream();
		
		try {      
			// Every installed package is scanned here, including the caller's own.
			for (PackageInfo app : packs) {
				
				ApplicationInfo appInfo = app.applicationInfo;
				
				int tempAppType = 0;
				if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
					tempAppType = ConstantUtil.APP_TYPE_SYSTEM;
				}else{
					tempAppType = ConstantUtil.APP_TYPE_USER;
				}
				//过滤不同的类型应用程序
	        	if(tempAppType == currentAppType){
	        		Program program = new Program();
	        		//程序名称
	        		program.setName(appInfo.loadLabel(pm).toString());//添加应用名称
	        		//程序类型
	        		program.setAppType(currentAppType);
	        		
	        		//程序图标
	        		Bitmap bitmap = getBitmap(appInfo.loadIcon(pm));   // 添加应用图标

		    		int w = bitmap.getWidth();
		    		int h = bitmap.getHeight();
		    		
		    		int ICON_WIDTH = 60;
		    		int ICON_HEIGHT=60;
		    		
		    		float scaleW = ICON_WIDTH/((float)w);
		    		float scaleH = ICON_HEIGHT/((float)h);
		    		Matrix matrix = new Matrix();  
		    		matrix.postScale(scaleW,scaleH);  
		    		Bitmap resizeBmp =Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		    		resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		    		program.setIcon(os.toByteArray());
		    		//程序包名
		    		program.setProcessname(appInfo.packageName);
		    		//程序安装包的大小
		    		try {
		    			program.setAppSize(Formatter.formatFileSize(context, new File(appInfo.sourceDir).length()));
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		
		    		prpgramList.add(program);
		    		
		    		os.flush();
		    		os.reset();
              	}
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prpgramList;
	}   
}
