/*
 * Records a module as the app's current one and attaches a page for it through FragmentHelper. The
 * first root module gets the home page and any other module gets a module page.
 */
package com.evrorex.ui.navigation;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.evrorex.service.config.transfer.Module;
import com.evrorex.ui.fragments.HomeFragment;
import com.evrorex.ui.fragments.ModuleFragment;
import com.evrorex.ui.fragments.PageFragment;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.helpers.FragmentHelper;

import java.util.List;

/**
 * Makes a module the current one and shows its page.
 */
public class ModuleSelector {

	/**
	 * A null module selects the first root module.
	 */
	public static void select(Activity activity, Module module) {
		List<Module> roots = AppContext.getInstance().getConfig().getRootModules();
		if (module == null) {
			// With no root modules, a null request changes nothing: the current module stays and
			// no page is attached.
			if (roots.isEmpty()) return;
			module = roots.get(0);
		}
		AppContext.getInstance().setCurrentModule(module);
		// The test is by identity, so only the very object in the root list counts as home; an
		// equal copy would get a ModuleFragment.
		PageFragment page = !roots.isEmpty() && roots.get(0) == module ? new HomeFragment() : new ModuleFragment();
		page.withModule(module);
		FragmentHelper.attachNavigation((FragmentActivity) activity, page);
	}
}
