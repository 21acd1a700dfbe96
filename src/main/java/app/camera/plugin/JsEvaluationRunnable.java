/*
 * Runs a script in MainActivity's WebView and discards its result. Both mode branches are
 * identical. WebView.evaluateJavascript must be called on the thread that owns the WebView, so
 * this runnable has to run there.
 */
package app.camera.plugin;

import com.evrorex.cctvcamerapros.MainActivity;

public final class JsEvaluationRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String script;

    public JsEvaluationRunnable(MainActivity activity, String script, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.getWebView().evaluateJavascript(script, null);
                break;
            }
            default: {
                activity.getWebView().evaluateJavascript(script, null);
                break;
            }
        }
    }
}
