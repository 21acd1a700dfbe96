/*
 * Receives status text during loading; SplashActivity shows each text in its status view.
 */
package com.evrorex.ui.callbacks;

public interface StatusListener {
	void onStatus(String status);
}
