/*
 * Stand-in for the offer-wall SDK's spend listener (com.haozhuowe).
 */
package com.haozhuowe;

public interface SpendMoneyListener {

	void spendMoneyFailed(String reason);

	void spendMoneySuccess(long balance);
}
