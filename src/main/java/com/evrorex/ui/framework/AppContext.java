package com.evrorex.ui.framework;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Localization;

/**
 * The app's loaded state: its configuration and localization, never null.
 */
public class AppContext {

	private static final AppContext instance = new AppContext();
	private Config config = new Config();
	private Localization localization = new Localization();

	public static AppContext getInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public Localization getLocalization() {
		return localization;
	}

	public void setLocalization(Localization localization) {
		this.localization = localization;
	}
}
