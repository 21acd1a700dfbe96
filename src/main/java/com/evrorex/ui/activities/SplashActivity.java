/*
 * Registers itself with ABApplication and shows a localized loading status. On a worker thread it
 * refreshes the packages, and loads the packaged data when a package config exists. Status texts
 * from the loaders reach the view through the inherited main-thread handler. When loading ends it
 * opens the home activity, passing any INTENT_URI extra on as link, and finishes itself.
 */
package com.evrorex.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.util.NetworkUtils;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.callbacks.StatusListener;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.framework.HomeIntentFactory;
import com.evrorex.ui.helpers.ConfigHelper;

/**
 * The launcher: loads the content packages, showing their status, then opens the main screen.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ABApplication.setSplashActivity(this);
		setContentView(R.layout.splash);
		final TextView status = (TextView) findViewById(R.id.status);
		status.setText(ConfigHelper.localize("splash_status_loading_message"));
		final String link = getIntent().getStringExtra("INTENT_URI");
		final StatusListener listener = new StatusListener() {
			@Override
			public void onStatus(final String text) {
				// onStatus may be called on the worker thread, but views may only be changed on
				// the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						status.setText(text);
					}
				});
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConfigHelper.refreshPackages(listener, false);
				if (AppContext.getInstance().getPackageConfig() != null) {
					ConfigHelper.loadPackagedData(listener);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Offline, the main screen would send the link straight back: the splash stays.
						if (!AppContext.getInstance().isConfigLoaded() || link != null && NetworkUtils.getInstance().getNetworkState() == 0) return;
						// Reached only once a config has loaded; otherwise the splash stays up
						// showing its last status text.
						Intent intent = HomeIntentFactory.createIntent();
						if (link != null) intent.putExtra("link", link);
						startActivity(intent);
						finish();
					}
				});
			}
		}).start();
	}
}
