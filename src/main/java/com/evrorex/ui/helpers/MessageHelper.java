package com.evrorex.ui.helpers;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrorex.ui.framework.AppContext;

public class MessageHelper {

	/**
	 * Shows the message as a toast; may be called from any thread.
	 */
	public static void showMessage(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
