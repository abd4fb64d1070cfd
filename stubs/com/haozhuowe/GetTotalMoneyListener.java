/*
 * Stand-in for the offer-wall SDK's balance listener (com.haozhuowe).
 */
package com.haozhuowe;

public interface GetTotalMoneyListener {

	void getTotalMoneyFailed(String reason);

	void getTotalMoneySuccessed(String currencyName, long totalMoney);
}
