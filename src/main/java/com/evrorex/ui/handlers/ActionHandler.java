/*
 * Resolves links. A link equal to a module's route id, ignoring case, selects that module and
 * moves the bottom navigation to its root's tab, while any other link goes to an ACTION_VIEW
 * intent. Only sync_bookmarks is reported as a supported action.
 */
package com.evrorex.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.navigation.ModuleSelector;

import java.util.List;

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

	/**
	 * A module's route id selects that module; any other link opens in the app that views it.
	 */
	public void handleLink(Activity activity, Module module, String uri) {
		// Searches the whole module tree of the loaded config, not just the current page.
		Module target = findRoute(AppContext.getInstance().getConfig().getModules(), uri);
		if (target != null) {
			ModuleSelector.select(activity, target);
			// The bottom navigation marks the tab of the module's root module.
			Module root = target;
			while (root.getParent() != null) root = root.getParent();
			AHBottomNavigation navigation = (AHBottomNavigation) activity.findViewById(R.id.bottom_navigation);
			// indexOf uses Module equality, and the range check skips a root that is not in the
			// list or a bar with fewer items.
			int tab = AppContext.getInstance().getConfig().getRootModules().indexOf(root);
			if (navigation != null && tab >= 0 && tab < navigation.getItemsCount()) navigation.setCurrentItem(tab, false);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
	}

	private static Module findRoute(List<Module> modules, String routeId) {
		// The search is depth-first, testing a parent before its sub-modules, so the first match
		// in list order wins.
		for (Module module : modules) {
			if (routeId.equalsIgnoreCase(module.getRouteId())) return module;
			Module found = findRoute(module.getSubModules(), routeId);
			if (found != null) return found;
		}
		return null;
	}
}
