/*
 * Attaches the given page, or lets ModuleSelector pick the first root module, and then rebuilds
 * the bottom navigation bar from the root module list. Each tab's position is the index of a root
 * module, and selecting a tab hands that module back to ModuleSelector. The bar's colours come
 * from the settings, and applyBackground is also used by ThemeHelper.
 */
package com.evrorex.ui.pages;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.fragments.PageFragment;
import com.evrorex.ui.helpers.FragmentHelper;
import com.evrorex.ui.navigation.ModuleSelector;

import java.util.List;

/**
 * Fills the main screen: the page and the bottom navigation of the root modules.
 */
public class PageNavigator {

	/**
	 * Roots after the fifth get no tab, so every tab position is a valid index into the root list.
	 */
	private static final int MAX_TABS = 5;

	/**
	 * A null page selects the first root module; two or more root modules get a tab each.
	 */
	public static void populate(final Activity activity, PageFragment page) {
		if (page == null) {
			ModuleSelector.select(activity, null);
		} else {
			FragmentHelper.attachNavigation((FragmentActivity) activity, page);
		}
		// A screen without the bar still gets its page; only the tabs are skipped.
		AHBottomNavigation navigation = (AHBottomNavigation) activity.findViewById(R.id.bottom_navigation);
		if (navigation == null) return;
		final List<Module> roots = AppContext.getInstance().getConfig().getRootModules();
		// Cleared first so that a repeated populate does not append a second set of tabs.
		navigation.removeAllItems();
		if (roots.size() < 2) {
			navigation.setVisibility(View.GONE);
			return;
		}
		navigation.setVisibility(View.VISIBLE);
		for (int i = 0; i < roots.size() && i < MAX_TABS; i++) {
			navigation.addItem(new AHBottomNavigationItem(roots.get(i).getTabTitle(), R.drawable.tab_icon));
		}
		String tabColor = AppContext.getInstance().getConfig().getSettings().getTabBarColor();
		String textColor = AppContext.getInstance().getConfig().getSettings().getTabBarTextColor();
		if (tabColor != null) navigation.setDefaultBackgroundColor(Color.parseColor(tabColor));
		if (textColor != null) navigation.setInactiveColor(Color.parseColor(textColor));
		navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
		// indexOf gives -1 when the current module is not a root, and Math.max turns that into the
		// first tab.
		navigation.setCurrentItem(Math.max(0, roots.indexOf(AppContext.getInstance().getCurrentModule())), false);
		navigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
			@Override
			public boolean onTabSelected(int position, boolean wasSelected) {
				// Tapping the tab that is already selected does nothing; roots is the list read
				// when the bar was built.
				if (!wasSelected) ModuleSelector.select(activity, roots.get(position));
				return true;
			}
		});
	}

	/**
	 * The settings' shell background colour.
	 */
	public static void applyBackground(View view, Activity activity) {
		String color = AppContext.getInstance().getConfig().getSettings().getShellBackgroundColor();
		// With no colour in the settings, the view's background is left unchanged.
		if (color != null) view.setBackgroundColor(Color.parseColor(color));
	}
}
