/*
 * Fills {{key}} markers in a template from a Map passed as an Object. A null template gives an
 * empty string, and a non-map value leaves the template unchanged.
 */
package com.evrorex.service.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces {{key}} placeholders with the values of a map; other text and unknown keys stay.
 */
public class PlaceholderResolver {

	private static final PlaceholderResolver instance = new PlaceholderResolver();
	/**
	 * The lazy group and the \s* around it trim spaces, so {{ name }} looks up name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{\\s*([^}]+?)\\s*\\}\\}");

	public static PlaceholderResolver getInstance() {
		return instance;
	}

	public String resolve(String template, Object values) {
		if (template == null) return "";
		if (!(values instanceof Map)) return template;
		Map<?, ?> map = (Map<?, ?>) values;
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object value = map.get(m.group(1));
			// quoteReplacement keeps $ and backslashes in values literal; an unknown key writes
			// the whole match back unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value.toString() : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
