package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * One content package of the package list. load 1 is loaded at start, load 3 by loadPackagedData.
 */
public class ContentPackage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String locale;
	private int load;
	private int version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
