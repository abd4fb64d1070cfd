/*
 * An hour range used as a map key for ad configs. contains handles the range that wraps past
 * midnight, and equals and hashCode compare both hours, so equal ranges collapse into one key.
 */
package com.drameria.ad.model.entity;

/**
 * 功能：一天中的时段（小时），fromHour 到 toHour（不含），跨零点时回绕，例如 18,9 表示 18 点到次日 9 点
 */
public class HTime {

	private int fromHour;
	private int toHour;

	public HTime(String fromHour, String toHour) {
		// trim allows surrounding spaces; a non-numeric string makes parseInt throw
		// NumberFormatException.
		this.fromHour = Integer.parseInt(fromHour.trim());
		this.toHour = Integer.parseInt(toHour.trim());
	}

	/**
	 * 该时段是否包含 hour（0-23）
	 */
	public boolean contains(int hour) {
		// When fromHour equals toHour this branch matches no hour, so the slot is empty. Example
		// for 18,9: hour 20 passes hour >= 18, hour 3 passes hour < 9, and hour 12 fails both.
		if (fromHour <= toHour) {
			return hour >= fromHour && hour < toHour;
		}
		return hour >= fromHour || hour < toHour;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HTime)) {
			return false;
		}
		HTime other = (HTime) o;
		return fromHour == other.fromHour && toHour == other.toHour;
	}

	@Override
	public int hashCode() {
		return fromHour * 31 + toHour;
	}
}
