/*
 * Value object pairing an ad's name with a type code. The four public constants are the type
 * codes, but the constructor and setter accept any int without checking it.
 */
package com.drameria.zhuoweiaqws.entity;

import java.io.Serializable;

public class AdModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int AD_TYPE_BANNER = 0;

	public static final int AD_TYPE_OFFERWALL = 1;

	public static final int AD_TYPE_PUSH = 2;

	public static final int AD_TYPE_FULLSCREEN_AD = 3;

	private String ad_name;

	/**
	 * Meant to hold one of the AD_TYPE values 0 to 3.
	 */
	private int ad_type;

	public AdModel(String ad_name, int ad_type) {
		this.ad_name = ad_name;
		this.ad_type = ad_type;
	}

	public String getAd_name() {
		return ad_name;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

}
