/*
 * A platform name and weight parsed from strings, plus a count.
 */
package com.drameria.ad.model.entity;

/**
 * 功能：某时段内一个广告平台及其权重
 */
public class Ration {

	public String platformName;
	public int rate;
	public int count;

	public Ration(String platformName, String rate, int count) {
		this.platformName = platformName.trim();
		// A non-numeric rate throws; pickRation subtracts this value from its random draw.
		this.rate = Integer.parseInt(rate.trim());
		this.count = count;
	}
}
