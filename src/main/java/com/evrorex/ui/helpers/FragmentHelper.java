/*
 * Finds and swaps the page shown in R.id.fragment_container, tagged navigation_fragment so it can
 * be looked up again. attachNavigation picks one of three paths: re-show a page already added,
 * push a sub-module's page onto the back stack, or replace the content with a root module's page
 * without history.
 */
package com.evrorex.ui.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.ui.fragments.PageFragment;

/**
 * The page fragment of an activity's content area, under the tag "navigation_fragment".
 */
public class FragmentHelper {

	public static final String NAVIGATION_TAG = "navigation_fragment";
	/** Set once an activity of the app has started. */
	public static boolean started;

	public static Fragment getContentFragment(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	public static PageFragment getNavigationFragment(FragmentActivity activity) {
		return (PageFragment) activity.getSupportFragmentManager().findFragmentByTag(NAVIGATION_TAG);
	}

	/**
	 * Shows the page in the content area; a page already shown is shown anew.
	 */
	public static void attachNavigation(FragmentActivity activity, PageFragment page) {
		if (page == null) return;
		if (page.isAdded()) {
			// Detaching and then attaching destroys and recreates the page's view, so onCreateView
			// binds the module again.
			activity.getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitNowAllowingStateLoss();
		} else if (page.getModule() != null && page.getModule().getParent() != null) {
			// A sub-module's page goes onto the back stack, so that back returns to the page beneath it.
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, page, NAVIGATION_TAG).addToBackStack(NAVIGATION_TAG).commitAllowingStateLoss();
			// commitNow cannot be combined with addToBackStack, so the pending transaction is
			// executed here to apply it at once.
			activity.getSupportFragmentManager().executePendingTransactions();
		} else {
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, page, NAVIGATION_TAG).commitNowAllowingStateLoss();
		}
	}
}
