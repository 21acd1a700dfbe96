/*
 * Describes one splash screen entry, of the kind Settings keeps in its splash screen list, as a
 * serializable bean whose fields have plain getters and setters.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class SplashScreens implements Serializable{

	private static final long serialVersionUID = 1L;

	private String fileLocation;
	private String fileName;
	private Integer secondsToDisplay;
	private Integer splashOrder;
	private String splashType;
	private String url;

	public String getFileLocation() {
		return fileLocation;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Unboxes the Integer field, so a NullPointerException is thrown unless a value has been set
	 * first.
	 */
	public int getSecondsToDisplay() {
		return secondsToDisplay;
	}

	/**
	 * Has the same unboxing rule: a value must be set before this is read.
	 */
	public int getSplashOrder() {
		return splashOrder;
	}

	public String getSplashType() {
		return splashType;
	}

	public String getUrl() {
		return url;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSecondsToDisplay(int secondsToDisplay) {
		this.secondsToDisplay = secondsToDisplay;
	}

	public void setSplashOrder(int splashOrder) {
		this.splashOrder = splashOrder;
	}

	public void setSplashType(String splashType) {
		this.splashType = splashType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
