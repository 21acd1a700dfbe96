package com.evrorex.service.util;

import android.os.AsyncTask;

/**
 * A background task that clears the app's data.
 */
public abstract class CacheClearTask extends AsyncTask<Void, Void, Object> {
}
