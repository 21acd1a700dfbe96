/*
 * Turns Base64 text into a UTF-8 string with the Android Base64 class. The one-argument decode
 * uses the standard alphabet and maps failure to null, while the two-argument one throws
 * NotMeatloafException.
 */
package com.evrorex.service.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The transport encoding of the API's payloads: Base64 of UTF-8 text.
 */
public class MeatloafUtil {

	public static class NotMeatloafException extends Exception {

		private static final long serialVersionUID = 1L;

		public NotMeatloafException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Null when the text is not in the encoding.
	 */
	public static String decode(String text) {
		try {
			return decode(text, false);
		} catch (NotMeatloafException e) {
			return null;
		}
	}

	/**
	 * Decodes text of the standard or, with urlSafe, the URL-safe Base64 alphabet.
	 */
	public static String decode(String text, boolean urlSafe) throws NotMeatloafException {
		try {
			// Android's Base64.decode throws IllegalArgumentException on bad input, and the catch
			// below turns it into the checked exception.
			byte[] bytes = Base64.decode(text, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new NotMeatloafException("Not in the transport encoding", e);
		}
	}
}
