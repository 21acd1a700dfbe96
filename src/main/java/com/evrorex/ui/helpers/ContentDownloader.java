/*
 * Both loaders go through load. With force, load fetches JSON from the url and caches it
 * serialized under CONFIG or LOCALE in file_cache; otherwise it parses the cached copy. A loaded
 * config gets parent links and localized module texts before it replaces the one in AppContext. A
 * loaded localization replaces the old one and relocalizes the current modules. When load yields
 * null, nothing changes and no progress is reported.
 */
package com.evrorex.ui.helpers;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Localization;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.util.ErrorLogger;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.service.util.JsonMapper;
import com.evrorex.ui.callbacks.ProgressCallback;
import com.evrorex.ui.framework.AppContext;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Loads the config and locale packages into AppContext: from the url with force, else the cached
 * copy.
 */
public class ContentDownloader {

	public static void downloadConfig(boolean force, String url, ProgressCallback progressCallback) {
		Config config = load(force, url, "CONFIG", Config.class);
		if (config != null) {
			setParents(config.getModules(), null);
			ConfigHelper.localizeModules(config.getModules());
			AppContext.getInstance().setConfig(config);
			AppContext.getInstance().setConfigLoaded(true);
			report(progressCallback);
		}
	}

	public static void downloadLocale(boolean force, String url, ProgressCallback progressCallback) {
		Localization localization = load(force, url, "LOCALE", Localization.class);
		if (localization != null) {
			AppContext.getInstance().setLocalization(localization);
			// Records the device locale this content was loaded for, which ApiConfig.getLastLocale
			// reads back.
			FileCacheUtil.putString("last_locale", Locale.getDefault().toString());
			ConfigHelper.localizeModules(AppContext.getInstance().getConfig().getModules());
			report(progressCallback);
		}
	}

	private static <T> T load(boolean force, String url, String key, Class<T> type) {
		try {
			if (force && url != null) {
				T loaded = FileCacheUtil.fetch(url, type);
				if (loaded != null) {
					FileCacheUtil.putString(key, JsonMapper.getMapper().writeValueAsString(loaded));
				}
				// With force, a failed fetch returns null and the cached copy is not read.
				return loaded;
			}
			String cached = FileCacheUtil.getString(key, null);
			return cached != null ? JsonMapper.getMapper().readValue(cached, type) : null;
		} catch (IOException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Top-level modules get a null parent; ActionHandler and FragmentHelper walk these links up to
	 * the root.
	 */
	private static void setParents(List<Module> modules, Module parent) {
		for (Module module : modules) {
			module.setParent(parent);
			setParents(module.getSubModules(), module);
		}
	}

	private static void report(ProgressCallback progressCallback) {
		if (progressCallback != null) progressCallback.onProgress(100);
	}
}
