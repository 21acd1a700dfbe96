/*
 * Writes errors to the Android log under one tag. logFailure attaches a fresh Throwable so the
 * entry carries the caller's stack trace.
 */
package com.evrorex.service.util;

import android.util.Log;

/**
 * Logs the failures that the app recovers from.
 */
public class ErrorLogger {

	private static final String TAG = "evrorex";

	public static void log(Exception ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}

	public static void logException(RuntimeException ex) {
		log(ex);
	}

	public static void logFailure() {
		Log.e(TAG, "failure", new Throwable());
	}
}
