/*
 * Inflates the page layout and fills in its title and sub heading from the module held in the
 * arguments.
 */
package com.evrorex.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Module;

/**
 * A page: its module's tab title and sub heading.
 */
public class PageFragment extends NavigationFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page, container, false);
		bind(view);
		return view;
	}

	void bind(View view) {
		Module module = getModule();
		// Returns quietly when no view exists yet, as refresh may find, or when no module was set.
		if (view == null || module == null) return;
		((TextView) view.findViewById(R.id.title)).setText(module.getTabTitle());
		((TextView) view.findViewById(R.id.sub_heading)).setText(module.getSubHeading());
	}
}
