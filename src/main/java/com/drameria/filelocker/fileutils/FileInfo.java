/*
 * Holds one file-system entry's path, name, size, directory flag, child counts and selection
 * state; directories get the folder icon.
 */
package com.drameria.filelocker.fileutils;

import com.drameria.zhuoweiaqws.R;

public class FileInfo {
	public String Path;
	public String Name;
	public long Size;
	public boolean IsDirectory = false;
	public int FileCount = 0;
	public int FolderCount = 0;
	public boolean isSelected;
	public int getIconResourceId(){
		return IsDirectory ? R.drawable.folder : R.drawable.doc;
	}
}
