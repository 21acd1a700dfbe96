/*
 * Holds one culture's localized strings as a map of keys to values, tagged with an integer
 * version; the map starts empty and the version at 0.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;

public class Localization implements Serializable
{
	private static final long serialVersionUID = 2021745008921034782L;
	private String culture;
	private int version;
	private CompactMap<String, String> values = new CompactMap<String, String>();
	
	public String getCulture()
	{
		return (culture);
	}
	
	public CompactMap<String, String> getValues()
	{
		return (values);
	}
	
	public int getVersion()
	{
		return (version);
	}
	
	public void setCulture(String culture)
	{
		this.culture = culture;
	}
	
	public void setValues(CompactMap<String, String> values)
	{
		this.values = values;
	}
	
	public void setVersion(int version)
	{
		this.version = version;
	}
}
