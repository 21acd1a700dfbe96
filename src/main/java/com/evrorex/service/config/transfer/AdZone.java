/*
 * Groups the ad units configured for one zone with the zone's own settings and two pieces of
 * run-time state: the current tier and the time of the last refresh. It has no logic; every member
 * is a plain getter or setter.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdZone implements Serializable {

	private static final long serialVersionUID = 7907772775001061285L;
	private String zoneId;
	private String zoneKey;
	private String creativeType;
	private boolean enabled;
	/**
	 * Starts at 1 rather than the int default of 0.
	 */
	private int currentTier = 1;
	private double refreshRate;
	private double frequency;
	private double timeout;
	/**
	 * Starts as an empty list, so getUnits does not return null on a new zone; passing null to
	 * setUnits would make it null.
	 */
	private List<AdUnit> units = new ArrayList<AdUnit>();
	/**
	 * Stays zero until setLastRefreshMillis is called.
	 */
	private long lastRefreshMillis = 0;
	
	public String getCreativeType() {
		return creativeType;
	}

	public int getCurrentTier() {
		return currentTier;
	}
	
	public double getFrequency() {
		return frequency;
	}

	public long getLastRefreshMillis() {
		return lastRefreshMillis;
	}

	public double getRefreshRate() {
		return refreshRate;
	}

	public double getTimeout() {
		return timeout;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing through it changes this
	 * zone.
	 */
	public List<AdUnit> getUnits() {
		return units;
	}
	
	public String getZoneId() {
		return zoneId;
	}

	public String getZoneKey() {
		return zoneKey;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setCreativeType(String creativeType) {
		this.creativeType = creativeType;
	}

	public void setCurrentTier(int currentTier) {
		this.currentTier = currentTier;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public void setLastRefreshMillis(long lastRefreshMillis) {
		this.lastRefreshMillis = lastRefreshMillis;
	}

	public void setRefreshRate(double refreshRate) {
		this.refreshRate = refreshRate;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	public void setUnits(List<AdUnit> units) {
		this.units = units;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneKey(String zoneKey) {
		this.zoneKey = zoneKey;
	}


}
