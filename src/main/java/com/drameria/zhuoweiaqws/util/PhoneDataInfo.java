/*
 * Holds one usage snapshot as four floats: total, available, used, and used as a fraction of
 * total, all filled in by PhoneDataUtil. Units depend on the caller: megabytes for memory and
 * storage, while the CPU snapshot sets total to 100 and leaves available and used at 0.
 */
package com.drameria.zhuoweiaqws.util;

/**
 * 手机信息
 */
public class PhoneDataInfo {

	private float totalData; // 全部数据
	private float availData; // 可用数据
	private float usedData; // 已经使用数据
	private float rateData; // 使用占比数据

	public float getTotalData() {
		return totalData;
	}

	public void setTotalData(float totalData) {
		this.totalData = totalData;
	}

	public float getAvailData() {
		return availData;
	}

	public void setAvailData(float availData) {
		this.availData = availData;
	}

	public float getUsedData() {
		return usedData;
	}

	public void setUsedData(float usedData) {
		this.usedData = usedData;
	}

	public float getRateData() {
		return rateData;
	}

	public void setRateData(float rateData) {
		this.rateData = rateData;
	}

	@Override
	public String toString() {
		// Writes each field on its own line, each line ending in "\r\n".
		StringBuffer sb = new StringBuffer();
		sb.append("totalData=" + this.totalData + "\r\n");
		sb.append("availData=" + this.availData + "\r\n");
		sb.append("usedData =" + this.usedData + "\r\n");
		sb.append("rateData =" + this.rateData + "\r\n");
		return sb.toString();
	}

}
