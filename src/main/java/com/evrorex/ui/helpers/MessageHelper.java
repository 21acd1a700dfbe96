/*
 * Shows a long toast on the application context, running directly on the main thread and posting
 * through a new main-looper Handler from any other thread.
 */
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
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
			}
		};
		// On the main thread it is shown at once, before a caller that ends the process goes on.
		if (Looper.myLooper() == Looper.getMainLooper()) show.run(); else new Handler(Looper.getMainLooper()).post(show);
	}
}
