/*
 * A process-wide singleton holding the application, the loaded Config and Localization, the
 * package config and the current module, shared by the worker-thread loaders and the UI.
 * setApplication must run before getContext is used, because every helper that reaches preferences
 * or files goes through it. The loaded flags tell the splash whether loading has finished. A
 * locale change marks a refresh as required until packages load again.
 */
package com.evrorex.ui.framework;

import android.app.Application;
import android.content.Context;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Localization;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.util.FileCacheUtil;

/**
 * The app's loaded state: its configuration and localization (never null), the package list and
 * the module on screen.
 */
public class AppContext {

	private static final AppContext instance = new AppContext();
	private Application application;
	/**
	 * Volatile, so a config swapped in on a worker thread is seen by the UI; both start as empty
	 * objects, so the getters return a value before any load.
	 */
	private volatile Config config = new Config();
	private volatile Localization localization = new Localization();
	private PackageConfig packageConfig;
	private volatile boolean configLoaded;
	private volatile boolean packagesLoaded;
	private volatile boolean refreshRequired;
	private Module currentModule;

	public static AppContext getInstance() {
		return instance;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Context getContext() {
		return application;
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

	public PackageConfig getPackageConfig() {
		return packageConfig;
	}

	public void setPackageConfig(PackageConfig packageConfig) {
		this.packageConfig = packageConfig;
	}

	/**
	 * Stores the content locale; a change from the stored one requires a refresh of the packages.
	 */
	public void setLocale(String locale) {
		// The stored value is its own default, so a first call with nothing stored raises no
		// refresh; stored en_US and a new de_DE sets the flag.
		if (!String.valueOf(locale).equals(FileCacheUtil.getString("locale", String.valueOf(locale)))) {
			refreshRequired = true;
		}
		FileCacheUtil.putString("locale", locale);
	}

	/**
	 * True once the content packages were loaded in this run.
	 */
	public boolean isInitialized() {
		return packagesLoaded;
	}

	public void setPackagesLoaded(boolean packagesLoaded) {
		this.packagesLoaded = packagesLoaded;
		// Loading packages clears any pending refresh.
		if (packagesLoaded) refreshRequired = false;
	}

	public boolean isRefreshRequired() {
		return refreshRequired;
	}

	public boolean isConfigLoaded() {
		return configLoaded;
	}

	public void setConfigLoaded(boolean configLoaded) {
		this.configLoaded = configLoaded;
	}

	public Module getCurrentModule() {
		return currentModule;
	}

	public void setCurrentModule(Module currentModule) {
		this.currentModule = currentModule;
	}
}
