/*
 * A page fragment whose refresh rebinds its module's title and sub heading into the existing view.
 */
package com.evrorex.ui.fragments;

import com.evrorex.ui.framework.RequestInfo;

/**
 * The page of any other module.
 */
public class ModuleFragment extends PageFragment {

	/**
	 * Shows the page's module again.
	 */
	public void refresh(RequestInfo request) {
		bind(getView());
	}
}
