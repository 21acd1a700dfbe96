/*
 * Parsing helpers that return a default instead of throwing; getModuleType maps a module's type
 * string onto SLModuleType.
 */
package com.evrorex.service.util;

import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.config.transfer.enums.SLModuleType;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s, int defaultValue) {
		try {
			// Every Exception is caught, so a null string (NullPointerException on trim) also
			// yields the default; " 12 " parses to 12.
			return Integer.parseInt(s.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static Boolean parseBoolean(String s, boolean defaultValue) {
		if (isEmpty(s)) return defaultValue;
		// Any text other than true, in any case, reads as false even when defaultValue is true.
		return Boolean.parseBoolean(s.trim());
	}

	/**
	 * The module's type as an enum constant, unknown when it has none or an unknown one.
	 */
	public static SLModuleType getModuleType(Module module) {
		try {
			return SLModuleType.valueOf(module.getModuleType());
		} catch (Exception ex) {
			return SLModuleType.unknown;
		}
	}
}
