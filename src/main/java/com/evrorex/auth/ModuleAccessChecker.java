package com.evrorex.auth;

import com.evrorex.service.config.transfer.Module;

/**
 * Decides which modules the user may open; no module is restricted.
 */
public class ModuleAccessChecker {

	private static final ModuleAccessChecker instance = new ModuleAccessChecker();

	public static ModuleAccessChecker getInstance() {
		return instance;
	}

	public boolean canAccess(Module module) {
		return true;
	}
}
