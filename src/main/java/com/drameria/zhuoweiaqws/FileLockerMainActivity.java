/*
 * A file browser over the external storage root, used to pick files to encrypt or decrypt.
 * showFiles rebuilds the shared files list for one directory and refreshes FileAdapter, which
 * renders from that same list. Tapping a folder opens it, tapping a file toggles its selection,
 * and Back goes up one level until the root. The encrypt and decrypt buttons send the selected
 * paths to FileEncryptionService or FileDecryptionService, and onResume lists the directory again
 * so new files appear.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.filelocker.fileutils.FileInfo;
import com.drameria.zhuoweiaqws.service.FileDecryptionService;
import com.drameria.zhuoweiaqws.service.FileEncryptionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件锁主界面：从SD卡根目录浏览文件，点文件夹打开，点文件选中；对选中的文件加密、解密
 */
public class FileLockerMainActivity extends Activity implements View.OnClickListener,
							AdapterView.OnItemClickListener{

	private TextView      filePath;
	private FileAdapter   adapter;
	/**
	 * Shared by the activity and FileAdapter. Selection lives on each FileInfo, so any relisting,
	 * whether from navigation or onResume, clears every selection.
	 */
	private List<FileInfo> files = new ArrayList<FileInfo>();
	private String        rootPath;
	private String        currentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelocker_main);

		filePath = (TextView) findViewById(R.id.file_path);
		ListView fileList = (ListView) findViewById(R.id.file_list);
		adapter = new FileAdapter();
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(this);

		findViewById(R.id.encryption_btn).setOnClickListener(this);
		findViewById(R.id.decryption_btn).setOnClickListener(this);
		findViewById(R.id.jindu).setOnClickListener(this);
		findViewById(R.id.set_btn).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);

		// Fixed when the activity is created; onBackPressed stops going up at this path.
		rootPath    = Environment.getExternalStorageDirectory().getPath();
		currentPath = rootPath;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到本界面时重新列出当前目录（加密、解密后的新文件）
		showFiles(currentPath);
	}

	/**
	 * 列出目录下的文件夹和文件，文件夹在前，按名称排序
	 */
	private void showFiles(String path) {
		// currentPath is updated first so that Back and onResume use the directory now shown.
		currentPath = path;
		filePath.setText(path);
		files.clear();
		// listFiles returns null when the path is not a readable directory, for example when
		// storage is unmounted; the list is then shown empty.
		File[] list = new File(path).listFiles();
		if (list != null) {
			for (File f : list) {
				FileInfo info = new FileInfo();
				info.Name = f.getName();
				info.Path = f.getPath();
				info.IsDirectory = f.isDirectory();
				files.add(info);
			}
		}
		// Example: folder "b", folder "A" and file "c" sort as A, b, c. Directories come first,
		// then names in case-insensitive order.
		Collections.sort(files, new Comparator<FileInfo>() {
			public int compare(FileInfo a, FileInfo b) {
				if (a.IsDirectory != b.IsDirectory) return a.IsDirectory ? -1 : 1;
				return a.Name.compareToIgnoreCase(b.Name);
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileInfo info = files.get(position);
		if (info.IsDirectory) {
			showFiles(info.Path);
		} else {
			info.isSelected = !info.isSelected;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// 不在根目录时返回上一级目录
		if (!currentPath.equals(rootPath)) {
			// Navigation only goes down from rootPath, so moving up one parent at a time always
			// ends back at it.
			showFiles(new File(currentPath).getParent());
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.encryption_btn:
			intent = new Intent(this, FileEncryptionService.class);
			// The array is empty when nothing is selected, and the service is still started with
			// it.
			intent.putExtra("paths", getSelectedPaths());
			startService(intent);
			break;
		case R.id.decryption_btn:
			intent = new Intent(this, FileDecryptionService.class);
			intent.putExtra("paths", getSelectedPaths());
			startService(intent);
			break;
		case R.id.jindu:
			startActivity(new Intent(this, ProgressActivity.class));
			break;
		case R.id.set_btn:
			startActivity(new Intent(this, FileSettingActivity.class));
			break;
		case R.id.help:
			intent = new Intent(this, HelpActivity.class);
			// The help page is chosen by the "witchHelp" extra; MoreMainActivity passes 0 for the
			// same key.
			intent.putExtra("witchHelp", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Collects only from the directory now listed, because files holds nothing else.
	 */
	private String[] getSelectedPaths() {
		List<String> paths = new ArrayList<String>();
		for (FileInfo info : files) {
			if (info.isSelected) paths.add(info.Path);
		}
		return paths.toArray(new String[paths.size()]);
	}

	private class FileAdapter extends BaseAdapter {

		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every part of the row, including checkbox visibility and state, is
		 * set again each time; skipping one would show a previous row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.file_item, parent, false);
			}
			FileInfo info = files.get(position);
			((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(info.getIconResourceId());
			((TextView) convertView.findViewById(R.id.file_name)).setText(info.Name);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.file_checkbox);
			// Folders hide the checkbox because tapping a folder opens it rather than selecting
			// it.
			checkBox.setVisibility(info.IsDirectory ? View.GONE : View.VISIBLE);
			checkBox.setChecked(info.isSelected);
			return convertView;
		}
	}
}
