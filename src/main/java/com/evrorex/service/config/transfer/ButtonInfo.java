/*
 * Holds one configured button: its action name, placement, images and colours for each state, and
 * a list of action items, all filled through plain setters. Two methods judge the button.
 * hasSupportedAction asks the shared ActionHandler singleton whether the action string is known.
 * isButtonValidForLocation checks that the fields a button needs are filled and that its location
 * matches the one asked for.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.StringUtils;
import com.evrorex.ui.handlers.ActionHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonInfo implements Serializable
{
	private static final long serialVersionUID = -1265023701959055229L;
	private String action;
	private String align;
	private String devices;
	private String highlightedImageColor;
	/**
	 * Starts as an empty list, so getItems returns null only after setItems is given null.
	 */
	private List<ActionItemInfo> items = new ArrayList<ActionItemInfo>();
	private String location;
	private String normalImageColor;
	private String normalImageName;
	private int position;
	private String promptTitle;
	private String style;
	private String title;
	private String toggledImageColor;
	private String toggledImageName;
	
	/**
	 * The location field is a plain String, and isButtonValidForLocation matches it by text, so
	 * this enum is not consulted there.
	 */
	public enum ButtonLocation
	{
		detailNavBar,
		detailToolBar,
		listToolBar,
		listNavBar,
		search,
	}
	
	public String getAction()
	{
		return (action);
	}
	
	public String getAlign()
	{
		return (align);
	}
	
	public String getDevices()
	{
		return (devices);
	}
	
	
	public String getHighlightedImageColor()
	{
		return (highlightedImageColor);
	}
	
	public List<ActionItemInfo> getItems()
	{
		return (items);
	}
	
	public String getLocation()
	{
		return (location);
	}
	
	public String getNormalImageColor()
	{
		return (normalImageColor);
	}
	
	public String getNormalImageName()
	{
		return (normalImageName);
	}
	
	public int getPosition()
	{
		return (position);
	}
	
	public String getPromptTitle()
	{
		return (promptTitle);
	}
	
	public String getStyle()
	{
		return (style);
	}
	
	public String getTitle()
	{
		return (title);
	}
	
	public String getToggledImageColor()
	{
		return (toggledImageColor);
	}
	
	public String getToggledImageName()
	{
		return (toggledImageName);
	}
	
	/**
	 * Reads action through getAction and hands it to ActionHandler unchanged, even when it is
	 * null; the result is whatever that handler reports.
	 */
	public boolean hasSupportedAction()
	{
		ActionHandler actionHandler = ActionHandler.getInstance();
		return (actionHandler.isSupportedAction(getAction()));
	}
	
	/**
	 * True only if normalImageName, this button's location, its action and the argument are all
	 * non-empty by StringUtils.isEmpty, and the two locations match ignoring case. For example, a
	 * stored location of listToolBar matches the argument LISTTOOLBAR, while a button with no
	 * normalImageName fails for every location. The empty checks run first, so equalsIgnoreCase is
	 * reached only when this.location is set.
	 */
	public boolean isButtonValidForLocation(String location)
	{
		return (!StringUtils.isEmpty(normalImageName) && 
				!StringUtils.isEmpty(this.location) && 
				!StringUtils.isEmpty(action) && 
				!StringUtils.isEmpty(location) && this.location.equalsIgnoreCase(location));
	}
	
	public void setAction(String action)
	{
		this.action = action;
	}
	
	public void setAlign(String align)
	{
		this.align = align;
	}
	
	public void setDevices(String devices)
	{
		this.devices = devices;
	}
	
	public void setHighlightedImageColor(String highlightedImageColor)
	{
		this.highlightedImageColor = highlightedImageColor;
	}
	
	public void setItems(List<ActionItemInfo> items)
	{
		this.items = items;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public void setNormalImageColor(String normalImageColor)
	{
		this.normalImageColor = normalImageColor;
	}
	
	public void setNormalImageName(String normalImageName)
	{
		this.normalImageName = normalImageName;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setPromptTitle(String promptTitle)
	{
		this.promptTitle = promptTitle;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setToggledImageColor(String toggledImageColor)
	{
		this.toggledImageColor = toggledImageColor;
	}
	
	public void setToggledImageName(String toggledImageName)
	{
		this.toggledImageName = toggledImageName;
	}
}
