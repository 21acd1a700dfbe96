/*
 * Receives a progress value; ContentDownloader reports 100 when a package has loaded.
 */
package com.evrorex.ui.callbacks;

public interface ProgressCallback {
	void onProgress(int progress);
}
