/*
 * Builds the ABActivity intent on the application context, which needs NEW_TASK; CLEAR_TOP removes
 * activities above a running ABActivity.
 */
package com.evrorex.ui.framework;

import android.content.Intent;

import com.evrorex.ui.activities.ABActivity;

public class HomeIntentFactory {

	public static Intent createIntent() {
		Intent intent = new Intent(AppContext.getInstance().getContext(), ABActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
