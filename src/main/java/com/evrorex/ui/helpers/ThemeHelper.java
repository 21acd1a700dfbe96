/*
 * Colours the window's status and navigation bars with the settings' heading colour, then lets
 * PageNavigator paint the screen's background view. The parsed colour is cached in a static field
 * shared by every activity, so a settings change shows only after reset.
 */
package com.evrorex.ui.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.pages.PageNavigator;

/**
 * The settings' colours on the system bars and the background.
 */
public class ThemeHelper {

	/**
	 * Null until the first apply; after that, the parsed heading colour, or black when the
	 * settings give none.
	 */
	private static Integer headingColor;

	/**
	 * Forgets the colours, so that the next apply reads the settings again.
	 */
	public static void reset() {
		headingColor = null;
	}

	public static void apply(Activity activity) {
		// An unparseable heading string makes Color.parseColor throw here, and then nothing is
		// cached.
		if (headingColor == null) {
			Settings settings = AppContext.getInstance().getConfig().getSettings();
			headingColor = settings.getHeadingColor() != null ? Color.parseColor(settings.getHeadingColor()) : Color.BLACK;
		}
		activity.getWindow().setStatusBarColor(headingColor);
		activity.getWindow().setNavigationBarColor(headingColor);
		// A screen without a view of id background keeps its own background.
		View background = activity.findViewById(R.id.background);
		if (background != null) PageNavigator.applyBackground(background, activity);
	}
}
