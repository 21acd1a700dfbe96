package com.evrorex.ui.handlers;

/**
 * Handles the actions and links of buttons, messages and intents.
 */
public class ActionHandler {

	private static final ActionHandler instance = new ActionHandler();

	public static ActionHandler getInstance() {
		return instance;
	}

	/**
	 * The actions that the app's activities handle.
	 */
	public boolean isSupportedAction(String action) {
		return "sync_bookmarks".equals(action);
	}
}
