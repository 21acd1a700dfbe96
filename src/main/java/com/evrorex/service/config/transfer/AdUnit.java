/*
 * Describes a single ad unit: which provider and type serve it, where its creative, landscape
 * creative and click-through action point, its size, and its timing values. It is a plain
 * serializable bean with no logic of its own. AdZone holds a list of these alongside a current
 * tier number, which pairs with each unit's tier field.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class AdUnit implements Serializable {

	private static final long serialVersionUID = 4154048834985555175L;
	private String provider;
	private String type;
	private String actionUrl;
	private String creativeUrl;
	/**
	 * Width and height are kept as strings, so any conversion to numbers happens in the code that
	 * reads them.
	 */
	private String height;
	private String html;
	private String landscapeUrl;
	private String title;
	private String width;
	private boolean enabled;
	/**
	 * Separate from enabled, so a unit can be marked as failed at run time without changing its
	 * configured enabled value.
	 */
	private boolean failed;
	/**
	 * Defaults to 0, whereas AdZone's currentTier starts at 1.
	 */
	private int tier;
	private String unitId;
	private String providerId;
	/**
	 * Timeout and frequency both default to 0.0; this class fixes no unit for them.
	 */
	private double timeout;
	private double frequency;

	public String getActionUrl() {
		return actionUrl;
	}

	public String getCreativeUrl() {
		return creativeUrl;
	}

	public double getFrequency() {
		return frequency;
	}

	public String getHeight() {
		return height;
	}

	public String getHtml() {
		return html;
	}

	public String getLandscapeUrl() {
		return landscapeUrl;
	}

	public String getProvider() {
		return provider;
	}

	public String getProviderId() {
		return providerId;
	}

	public int getTier() {
		return tier;
	}

	public double getTimeout() {
		return timeout;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getWidth() {
		return width;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setCreativeUrl(String creativeUrl) {
		this.creativeUrl = creativeUrl;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setLandscapeUrl(String landscapeUrl) {
		this.landscapeUrl = landscapeUrl;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setWidth(String width) {
		this.width = width;
	}

}
