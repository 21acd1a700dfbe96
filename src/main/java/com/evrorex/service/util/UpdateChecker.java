/*
 * Builds an update-check URL from an UpdateRequest, fetches it as JSON on a new thread, and
 * delivers the parsed UpdateCheckResponse to the callback on the main thread. A null response, or
 * a response without a version, counts as failure. compareVersions lets a caller compare the
 * returned version with its own.
 */
package com.evrorex.service.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the API for the newest version of the app.
 */
public class UpdateChecker {

	public static class UpdateRequest {
		private String apiBase;
		private String packageName;
		private String version;
		private String platform;
		private String store;
		private String osVersion;
		private String source;

		public void setApiBase(String apiBase) {
			this.apiBase = apiBase;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setStore(String store) {
			this.store = store;
		}

		public void setOsVersion(String osVersion) {
			this.osVersion = osVersion;
		}

		public void setSource(String source) {
			this.source = source;
		}

		/**
		 * Appends /update/check to apiBase and adds the six fields as query parameters, each
		 * percent-encoded by Uri.Builder.
		 */
		String toUrl() {
			return Uri.parse(apiBase + "/update/check").buildUpon()
					.appendQueryParameter("package", packageName)
					.appendQueryParameter("version", version)
					.appendQueryParameter("platform", platform)
					.appendQueryParameter("store", store)
					.appendQueryParameter("osVersion", osVersion)
					.appendQueryParameter("source", source)
					.build().toString();
		}
	}

	public interface UpdateCallback {
		void onFailure();

		void onResponse(UpdateCheckResponse response);
	}

	/**
	 * Jackson fills this through its setters, and fields absent from the JSON stay null.
	 */
	public static class UpdateCheckResponse {
		private String version;
		private String url;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Asks off the main thread and answers on it.
	 */
	public static void check(final UpdateRequest request, final UpdateCallback callback) {
		// The Handler is bound to the main looper rather than the caller's, so both callbacks run
		// on the main thread whichever thread calls check.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateCheckResponse response = FileCacheUtil.fetch(request.toUrl(), UpdateCheckResponse.class);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (response == null || response.getVersion() == null) {
							callback.onFailure();
						} else {
							callback.onResponse(response);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Compares dotted version numbers: below 0 when the first is older. Missing parts count as 0.
	 */
	public static int compareVersions(String first, String second) {
		// split takes a regex, so the dot is escaped.
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Non-numeric parts count as 0 through parseInt's default. For example, 1.2 against
			// 1.10 compares 2 with 10 and gives -1, and 1.0 against 1 gives 0.
			int x = i < a.length ? StringUtils.parseInt(a[i], 0) : 0;
			int y = i < b.length ? StringUtils.parseInt(b[i], 0) : 0;
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}
}
