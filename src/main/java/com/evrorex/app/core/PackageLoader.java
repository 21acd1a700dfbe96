package com.evrorex.app.core;

import com.evrorex.service.util.ErrorLogger;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.service.util.ResourceEntry;
import com.evrorex.ui.callbacks.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip content package and unpacks it into a folder.
 */
public class PackageLoader {

	public ArrayList<ResourceEntry> loadPackage(String url, ProgressCallback progressCallback) {
		return loadPackageInto(url, FileCacheUtil.getCacheDir(), progressCallback);
	}

	/**
	 * The entries written, named by their path in the package; null on failure.
	 */
	public ArrayList<ResourceEntry> loadPackageInto(String url, String dirPath, ProgressCallback progressCallback) {
		ArrayList<ResourceEntry> entries = new ArrayList<ResourceEntry>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			File dir = new File(dirPath).getCanonicalFile();
			try (ZipInputStream zip = new ZipInputStream(conn.getInputStream())) {
				ZipEntry entry;
				byte[] buffer = new byte[8192];
				while ((entry = zip.getNextEntry()) != null) {
					File file = new File(dir, entry.getName()).getCanonicalFile();
					if (entry.isDirectory() || !file.getPath().startsWith(dir.getPath() + File.separator)) continue;
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						int n;
						while ((n = zip.read(buffer)) > 0) out.write(buffer, 0, n);
					}
					entries.add(new ResourceEntry(entry.getName(), file.getAbsolutePath()));
				}
			}
			if (progressCallback != null) progressCallback.onProgress(100);
			return entries;
		} catch (IOException e) {
			ErrorLogger.log(e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
