/*
 * The common parent activity, holding a main-looper Handler for posting UI work from background
 * threads. Its handleAction consumes nothing and returns false unless a subclass overrides it.
 */
package com.evrorex.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.evrorex.service.config.transfer.Module;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Handles an action of a module; true when it was consumed.
	 */
	public boolean handleAction(String action, Module module, Object payload, String cloudPayload) {
		return false;
	}
}
