/*
 * A page fragment that reapplies the theme to its activity every time it resumes.
 */
package com.evrorex.ui.fragments;

import com.evrorex.ui.helpers.ThemeHelper;

/**
 * The page of the first root module.
 */
public class HomeFragment extends PageFragment {

	@Override
	public void onResume() {
		super.onResume();
		ThemeHelper.apply(getActivity());
	}
}
