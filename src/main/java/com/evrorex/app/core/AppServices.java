package com.evrorex.app.core;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.ui.framework.AppContext;

/**
 * The app's identity towards its API, and its package loader.
 */
public class AppServices {

	private static final PackageLoader packageLoader = new PackageLoader();

	public static String getAppId() {
		return AppContext.getInstance().getContext().getString(R.string.app_id);
	}

	public static PackageLoader getPackageLoader() {
		return packageLoader;
	}
}
