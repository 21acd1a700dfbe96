/*
 * Keeps every navigation inside the stored WebView by loading the requested URL there and
 * returning true to cancel the default handling. Both the WebResourceRequest overload and the
 * older String overload are covered, so the behaviour is the same whichever one the platform
 * calls. Kind does not change anything.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoadInPlaceWebViewClient extends WebViewClient {
   public final int kind;
   public final WebView webView;

   public LoadInPlaceWebViewClient(WebView view, int kind) {
      super();
      this.kind = kind;
      this.webView = view;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
      switch(this.kind) {
         case 0:
            this.webView.loadUrl(webResourceRequest.getUrl().toString());
            return true;
         default:
            this.webView.loadUrl(webResourceRequest.getUrl().toString());
            return true;
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      switch(this.kind) {
         case 0:
            this.webView.loadUrl(url);
            return true;
         default:
            this.webView.loadUrl(url);
            return true;
      }
   }
}
