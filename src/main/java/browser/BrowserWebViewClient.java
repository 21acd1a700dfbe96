package browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import app.webview.WebViewAction;
import app.webview.WebViewController;

/**
 * The in-app browser's page loads: the url shown as it starts, the controller told when it has
 * finished.
 */
public final class BrowserWebViewClient extends WebViewClient {
    private final EditText editText;
    private final WebViewController controller;

    public BrowserWebViewClient(EditText editText, String beforeLoad, WebViewController controller) {
        this.editText = editText;
        this.controller = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        controller.currentUrl = url;
        editText.setText(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        controller.currentUrl = url;
        controller.activity.runOnUiThread(new WebViewAction(controller, 3));
    }
}
