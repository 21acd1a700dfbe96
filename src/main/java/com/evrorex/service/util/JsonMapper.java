/*
 * Holds one ObjectMapper, configured once at class load and returned to every caller, so all JSON
 * reads and writes share the same lenient settings.
 */
package com.evrorex.service.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper of the app: derived getters are written and read back, so unknown
 * properties are skipped; unknown enum constants read as null.
 */
public class JsonMapper {

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

	public static ObjectMapper getMapper() {
		return mapper;
	}
}
