/*
 * Reads the locale key that AppContext.setLocale stores and the last_locale key that
 * ContentDownloader stores, both from the file_cache preferences.
 */
package com.evrorex.ui.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evrorex.service.util.FileCacheUtil;

import java.util.Locale;

/**
 * The content locale on the app's contexts, and the device locale the content was last loaded for.
 */
public class ApiConfig {

	/**
	 * Applies the stored content locale (e.g. "en_US") to the context's configuration.
	 */
	@SuppressWarnings("deprecation")
	public static Context wrapContext(Context context) {
		String stored = context.getSharedPreferences(FileCacheUtil.PREFS, Context.MODE_PRIVATE).getString("locale", null);
		if (stored != null && stored.length() > 0) {
			// en_US splits into language en and country US, while fr gives a language-only locale.
			String[] parts = stored.split("_");
			Resources res = context.getResources();
			Configuration conf = new Configuration(res.getConfiguration());
			conf.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
			// This changes the context's Resources in place, and the same context object is
			// returned.
			res.updateConfiguration(conf, res.getDisplayMetrics());
		}
		return context;
	}

	public static String getLastLocale(Context context) {
		return context.getSharedPreferences(FileCacheUtil.PREFS, Context.MODE_PRIVATE).getString("last_locale", "");
	}
}
