package com.evrorex.service.util;

/**
 * One cached resource: its name relative to the content root, and the local file that holds it.
 */
public class ResourceEntry {

	private final String name;
	private final String path;

	public ResourceEntry(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
