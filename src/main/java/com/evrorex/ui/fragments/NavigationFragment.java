/*
 * Keeps its Module in the fragment arguments bundle, so the module is still there when the system
 * recreates the fragment. withModule replaces any earlier arguments and returns this, so calls can
 * be chained.
 */
package com.evrorex.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evrorex.service.config.transfer.Module;

/**
 * A fragment that shows one module, handed in as the argument "module".
 */
public class NavigationFragment extends Fragment {

	public NavigationFragment withModule(Module module) {
		Bundle args = new Bundle();
		args.putSerializable("module", module);
		setArguments(args);
		return this;
	}

	public Module getModule() {
		return getArguments() != null ? (Module) getArguments().getSerializable("module") : null;
	}
}
