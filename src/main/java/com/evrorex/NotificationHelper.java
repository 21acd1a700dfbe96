package com.evrorex;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.ui.framework.AppContext;

/**
 * Links of messages and the API: relative ones are resolved against the API base.
 */
public class NotificationHelper {

	public static String resolveUrl(String url) {
		if (url == null || url.contains("://")) return url;
		String base = AppContext.getInstance().getContext().getString(R.string.global_api_base);
		return base + (url.startsWith("/") ? "" : "/") + url;
	}
}
