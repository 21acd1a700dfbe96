/*
 * Wraps the private file_cache SharedPreferences and a content directory under the app cache, both
 * reached through the AppContext application context. collectAssetEntries and collectFileEntries
 * fill a caller's list with ResourceEntry name/path pairs by walking recursively, and fetch reads
 * one JSON document through the shared Jackson mapper. clearCache empties both the directory and
 * every stored preference.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.evrorex.ui.framework.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The app's key/value store and its file cache of downloaded content.
 */
public class FileCacheUtil {

	public static final String PREFS = "file_cache";

	private static SharedPreferences prefs() {
		return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public static String getCacheDir() {
		File dir = new File(AppContext.getInstance().getContext().getCacheDir(), "content");
		// The directory is created on every call, so callers always get an existing directory;
		// mkdirs only returns false when it is already there.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getFontDirectory() {
		return new File(getCacheDir(), "fonts").getAbsolutePath();
	}

	/**
	 * Deletes the cached files and the stored values that describe them.
	 */
	public static void clearCache() {
		delete(new File(getCacheDir()));
		// This clears every key in file_cache, including the CONFIG, LOCALE, locale and
		// last_locale values written by other classes.
		prefs().edit().clear().commit();
	}

	private static void delete(File file) {
		// Children are deleted before their parent, because File.delete fails on a non-empty
		// directory; listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * GETs the url and reads its JSON; null on any failure.
	 */
	public static <T> T fetch(String url, Class<T> type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				return JsonMapper.getMapper().readValue(in, type);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
			return null;
		} finally {
			// This runs on every path, including the return from readValue inside the try.
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * The files bundled in the app's assets, named by their path there.
	 */
	public static void collectAssetEntries(Context context, ArrayList<ResourceEntry> entries) {
		collectAssets(context.getAssets(), "", entries);
	}

	private static void collectAssets(AssetManager assets, String path, ArrayList<ResourceEntry> entries) {
		try {
			String[] children = assets.list(path);
			// assets.list gives an empty array for a file, so an empty listing marks a leaf; an
			// empty root adds no entry.
			if (children == null || children.length == 0) {
				if (path.length() > 0) entries.add(new ResourceEntry(path, "file:///android_asset/" + path));
				return;
			}
			for (String child : children) {
				// For example, child a.png under img becomes img/a.png, while at the root the bare
				// name is used with no leading slash.
				collectAssets(assets, path.length() == 0 ? child : path + "/" + child, entries);
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The files under dir, named by prefix and their path below dir.
	 */
	public static void collectFileEntries(String prefix, File dir, ArrayList<ResourceEntry> entries) {
		File[] children = dir.listFiles();
		if (children == null) return;
		for (File child : children) {
			if (child.isDirectory()) {
				// The prefix grows by one directory name per level: with prefix p/, the file
				// x/y.css under dir is named p/x/y.css.
				collectFileEntries(prefix + child.getName() + "/", child, entries);
			} else {
				entries.add(new ResourceEntry(prefix + child.getName(), child.getAbsolutePath()));
			}
		}
	}
}
