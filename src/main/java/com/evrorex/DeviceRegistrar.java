package com.evrorex;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.util.ErrorLogger;
import com.evrorex.ui.framework.AppContext;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * Registers this device for push messages with the app's API, or takes it off. Runs on the
 * caller's thread.
 */
public class DeviceRegistrar {

	public static void register(Context context, String senderId, String token, String platform) {
		post(context, registration(context, senderId, token, platform, true));
	}

	public static void unregister(Context context, String senderId, String token, String platform) {
		post(context, registration(context, senderId, token, platform, false));
	}

	private static DeviceRegistration registration(Context context, String senderId, String token, String platform, boolean enabled) {
		DeviceRegistration reg = new DeviceRegistration();
		reg.setRegistrationID(token);
		reg.setSenderID(senderId);
		reg.setPlatform(platform);
		reg.setPackage(context.getPackageName());
		reg.setAppID(AppContext.getInstance().getConfig().getSettings().getAppId());
		reg.setAppCode(AppContext.getInstance().getConfig().getSettings().getAppCode());
		reg.setDeviceType(Build.MANUFACTURER);
		reg.setDeviceOS(Build.VERSION.RELEASE);
		reg.setDeviceName(Build.MODEL);
		reg.setLocale(Locale.getDefault().toString());
		reg.setEnabled(enabled);
		return reg;
	}

	/**
	 * POSTs the registration's fields as a form to the API.
	 */
	private static void post(Context context, DeviceRegistration reg) {
		Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> field : reg.toCompactMap().entrySet()) {
			form.appendQueryParameter(field.getKey(), field.getValue() != null ? field.getValue() : "");
		}
		byte[] body = form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(context.getString(R.string.global_api_base) + "/device/register").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			conn.getResponseCode();
		} catch (IOException e) {
			ErrorLogger.log(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
