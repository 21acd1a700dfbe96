/*
 * Answers at once, on the calling thread, from the config settings; a null disableDataCollection
 * counts as not opted out.
 */
package com.evrorex.ui.helpers;

import android.app.Activity;

import com.evrorex.ui.framework.AppContext;

public class ConsentHelper {

	/**
	 * Answers whether the user is opted out of data collection, as the settings say.
	 */
	public static void checkConsent(Activity activity, ConsentListener listener) {
		Boolean optOut = AppContext.getInstance().getConfig().getSettings().getDisableDataCollection();
		listener.onResult(optOut != null && optOut);
	}
}
