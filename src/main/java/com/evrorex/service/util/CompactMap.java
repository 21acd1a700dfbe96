/*
 * A LinkedHashMap, so iteration follows first insertion; add is put without its return value.
 */
package com.evrorex.service.util;

import java.util.LinkedHashMap;

/**
 * Insertion-ordered map used by the config model.
 */
public class CompactMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public void add(K key, V value) {
		put(key, value);
	}
}
