/*
 * Orders programs by how many ads each holds, most first: sizes 3 and 1 give 1-3 = -2, so the
 * first comes first.
 */
package com.drameria.zhuoweiaqws.util;

import com.drameria.zhuoweiaqws.entity.AdProgram;

import java.util.Comparator;

public class AdComparatorProgram implements Comparator<AdProgram>{

	@Override
	public int compare(AdProgram arg0, AdProgram arg1) {
		return arg0.getAdList().size()==arg1.getAdList().size()?0:arg1.getAdList().size()-arg0.getAdList().size();
	}

}
