/*
 * Keeps one process-wide map from resource name to ResourceEntry, filled in batches from lists
 * such as those FileCacheUtil collects. It also reports connectivity from the ConnectivityManager.
 * Because the map is concurrent, batches may be added on a worker thread while other threads read
 * the count.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorex.ui.framework.AppContext;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the resources the app has locally, by name, and the network state.
 */
public class NetworkUtils {

	private static final NetworkUtils instance = new NetworkUtils();
	private final Map<String, ResourceEntry> entries = new ConcurrentHashMap<String, ResourceEntry>();

	public static NetworkUtils getInstance() {
		return instance;
	}

	/**
	 * With replace, an entry of the same name is replaced; without, the first one stays.
	 */
	public void addEntries(ArrayList<ResourceEntry> list, boolean replace) {
		for (ResourceEntry entry : list) {
			if (replace) {
				// For example, if two lists both name a.css, the second list's entry wins with
				// replace and the first one stays without it.
				entries.put(entry.getName(), entry);
			} else if (!entries.containsKey(entry.getName())) {
				entries.put(entry.getName(), entry);
			}
		}
	}

	public void registerEntries(ArrayList<ResourceEntry> list) {
		addEntries(list, true);
	}

	public int getEntryCount() {
		return entries.size();
	}

	/**
	 * 0 when offline, else 1.
	 */
	public int getNetworkState() {
		// A missing ConnectivityManager or active network counts as offline.
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() ? 1 : 0;
	}
}
