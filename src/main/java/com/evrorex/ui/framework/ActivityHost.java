/*
 * Declares the same handleAction signature that BaseActivity has, so an activity can be reached
 * through this interface.
 */
package com.evrorex.ui.framework;

import com.evrorex.service.config.transfer.Module;

/**
 * An activity that handles the actions of its modules.
 */
public interface ActivityHost {
	boolean handleAction(String action, Module module, Object payload, String cloudPayload);
}
