/*
 * Downloads the file at the URL in the EXTRA_URL intent extra to update.apk in the cache
 * directory, then starts an ACTION_VIEW activity on it as an APK. The download runs on the
 * IntentService worker thread. Any I/O failure is logged, and then no install screen opens.
 */
package com.evrorex.service.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;

import com.evrorex.service.util.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the app's new .apk into the cache and hands it to the package installer.
 */
public class UpdateService extends IntentService {

	public static final String EXTRA_URL = "com.evrorex.service.update.EXTRA_URL";

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(getCacheDir(), "update.apk");
		// A missing or malformed URL raises MalformedURLException, which is an IOException, so it
		// lands in the same catch.
		try (InputStream in = new URL(intent.getStringExtra(EXTRA_URL)).openStream();
			 OutputStream out = new FileOutputStream(apk)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		} catch (IOException e) {
			ErrorLogger.log(e);
			return;
		}
		// This runs only after both streams have closed, so the viewer gets the whole file; the
		// authority is the package name plus .fileprovider.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the receiving app open the content URI, and NEW_TASK is required to
		// start an activity from a service context.
		install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
