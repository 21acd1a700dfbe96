package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * Every field starts as an empty string, so the getters return null only when null is passed in.
 */
public class ActionItemInfo implements Serializable {

	private static final long serialVersionUID = -5016383187875701605L;
	private String style = "";
	private String action = "";
	private String title = "";

	/**
	 * Empty Constructor
	 */
	public ActionItemInfo(){		
		// Do nothing
	}
	
	/**
	 * Constructor for action item data
	 * @param action
	 * @param title
	 * @param style
	 */
	public ActionItemInfo(String action, String title, String style){
		// The parameter order is action, title, style, which differs from the order the fields are
		// declared in.
		this.action = action;
		this.title = title;
		this.style = style;
	}
	
	/**
	 * Gets the action of the action item.
	 * @return String
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Gets the action style.
	 * @return String
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * Gets the title
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the action of the action item.
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Sets the action style.
	 * @param style
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Sets the title
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
