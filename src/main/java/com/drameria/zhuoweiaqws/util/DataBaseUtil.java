/*
 * SQLite helper, shared as one lazily created instance, that keeps installed programs with their
 * lock status and, separately, a joke table, at schema version 1. Program rows are added with
 * insert and have their status changed by package name with update. They come back through
 * queryAll or query, which both select the same five columns in the order toProgram reads them.
 * Each call opens the database itself, so callers need nothing beyond getInstanse.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drameria.zhuoweiaqws.entity.Joke;
import com.drameria.zhuoweiaqws.entity.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用锁数据库：程序表和笑话表
 */
public class DataBaseUtil extends SQLiteOpenHelper {

	private static DataBaseUtil instance = null;

	private DataBaseUtil(Context context) {
		super(context, ConstantUtil.DB_NAME, null, 1);
	}

	/**
	 * Synchronized so two threads can't both see null and build two helpers. Holding the
	 * application context keeps the long-lived instance from pinning the caller's activity.
	 */
	public static synchronized DataBaseUtil getInstanse(Context context) {
		if (instance == null) {
			instance = new DataBaseUtil(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// process_name has no unique constraint, so inserting the same package twice gives two
		// rows. update then changes both, and query returns whichever comes first.
		db.execSQL("create table program (id integer primary key autoincrement, process_name text, name text, icon blob, app_type integer, status integer)");
		db.execSQL("create table joke (id integer primary key autoincrement, title text, content text, tlength integer, content_type integer, status integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 程序表是否为空
	 */
	public boolean isDatabaseEmpty() {
		// count(*) always yields exactly one row, so moveToFirst succeeds even when the table is
		// empty.
		Cursor c = getReadableDatabase().rawQuery("select count(*) from program", null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count == 0;
	}

	public void insert(Program p) {
		getWritableDatabase().execSQL("insert into program (process_name, name, icon, app_type, status) values (?, ?, ?, ?, ?)",
				new Object[] { p.getProcessName(), p.getName(), p.getIcon(), p.getAppType(), p.getStatus() });
	}

	public void update(String processName, int status) {
		getWritableDatabase().execSQL("update program set status = ? where process_name = ?",
				new Object[] { status, processName });
	}

	public List<Program> queryAll(int appType) {
		List<Program> list = new ArrayList<Program>();
		Cursor c = getReadableDatabase().rawQuery("select process_name, name, icon, app_type, status from program where app_type = ?",
				new String[] { String.valueOf(appType) });
		while (c.moveToNext()) {
			list.add(toProgram(c));
		}
		c.close();
		return list;
	}

	/**
	 * 按包名查询程序，供监控服务判断是否加锁；没有时返回null
	 */
	public Program query(String processName) {
		Program p = null;
		Cursor c = getReadableDatabase().rawQuery("select process_name, name, icon, app_type, status from program where process_name = ?",
				new String[] { processName });
		if (c.moveToFirst()) {
			p = toProgram(c);
		}
		c.close();
		return p;
	}

	/**
	 * Reads by position, so indices 0 to 4 must stay in step with the select lists in queryAll and
	 * query.
	 */
	private Program toProgram(Cursor c) {
		Program p = new Program();
		p.setProcessName(c.getString(0));
		p.setName(c.getString(1));
		p.setIcon(c.getBlob(2));
		p.setAppType(c.getInt(3));
		p.setStatus(c.getInt(4));
		return p;
	}

	public void insertJoke(Joke joke) {
		getWritableDatabase().execSQL("insert into joke (title, content, tlength, content_type, status) values (?, ?, ?, ?, ?)",
				new Object[] { joke.getTitle(), joke.getContent(), joke.getTlength(), joke.getContentType(), joke.getStatus() });
	}
}
