package com.evrorex.app.info;

import com.evrorex.ui.framework.AppContext;

public class AppInfo {

	/**
	 * The package name of the store that installed the app, or "unknown".
	 */
	public static String getSource() {
		String installer = AppContext.getInstance().getContext().getPackageManager()
				.getInstallerPackageName(AppContext.getInstance().getContext().getPackageName());
		return installer != null ? installer : "unknown";
	}
}
