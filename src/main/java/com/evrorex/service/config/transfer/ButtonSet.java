/*
 * Groups a list of ButtonInfo under a name and a module button set id; the list starts empty, and
 * setButtonConfiguration replaces it outright rather than adding to it.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonSet implements Serializable
{
	private static final long serialVersionUID = -2574919731979995004L;
	private List<ButtonInfo> buttonConfiguration = new ArrayList<ButtonInfo>();
	private String moduleButtonSetId;
	private String name;
	
	public List<ButtonInfo> getButtonConfiguration()
	{
		return (buttonConfiguration);
	}
	
	public String getModuleButtonSetId()
	{
		return (moduleButtonSetId);
	}
	
	public String getName()
	{
		return (name);
	}
	
	public void setButtonConfiguration(List<ButtonInfo> buttonConfiguration)
	{
		this.buttonConfiguration = buttonConfiguration;
	}
	
	public void setModuleButtonSetId(String moduleButtonSetId)
	{
		this.moduleButtonSetId = moduleButtonSetId;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
}
