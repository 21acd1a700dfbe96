package app.webview;

import android.view.View;
import android.webkit.WebView;

public final class NavigationClickListener implements View.OnClickListener {
   public final int kind;
   public final WebViewController owner;

   public NavigationClickListener(WebViewController webViewController, int i2) {
      this.kind = i2;
      this.owner = webViewController;
   }

   @Override // android.view.View.OnClickListener
   public final void onClick(View view) {
      switch(this.kind) {
         case 0:
            WebViewController webViewController = this.owner;
            if (webViewController.canGoBack()) {
               webViewController.goBack();
            }
            break;
         case 1:
            WebViewController webViewController2 = this.owner;
            WebView webView = webViewController2.webView;
            if (webView.canGoForward()) {
               WebView forwardView = webViewController2.webView;
               forwardView.goForward();
            }
            break;
         default:
            WebViewController webViewController3 = this.owner;
            WebViewAction task = new WebViewAction(webViewController3, 6);
            webViewController3.activity.runOnUiThread(task);
            break;
      }
   }
}
