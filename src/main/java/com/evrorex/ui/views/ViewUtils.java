/*
 * Gives the display's width in pixels from the app context, and records a content size in which
 * non-positive sides are ignored.
 */
package com.evrorex.ui.views;

import com.evrorex.ui.framework.AppContext;

/**
 * The size of the app's content area.
 */
public class ViewUtils {

	private static int width;
	private static int height;

	public static int getWidthPixels() {
		// This is the display's full width, not the size recorded by resize.
		return AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Records the content size; 0 keeps that side as it was.
	 */
	public static void resize(int w, int h) {
		if (w > 0) width = w;
		if (h > 0) height = h;
	}
}
