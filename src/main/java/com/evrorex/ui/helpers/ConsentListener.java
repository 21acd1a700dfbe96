/*
 * Receives the opt-out answer from ConsentHelper.checkConsent.
 */
package com.evrorex.ui.helpers;

public interface ConsentListener {
	void onResult(boolean optOut);
}
