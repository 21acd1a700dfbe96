/*
 * Hands each URL the WebView tries to load to the system as an ACTION_VIEW intent started from the
 * stored WebView's context. It returns true when an activity accepted the URL, so the WebView does
 * not load it. When no app can handle the URL, it logs the error and returns false, so the WebView
 * loads the URL itself. Both kinds behave the same.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ExternalUrlWebViewClient extends WebViewClient {
   public final int kind;
   public final WebView webView;
   public final WebViewController owner;

   public ExternalUrlWebViewClient(WebView view, WebViewController owner, int kind) {
      this.kind = kind;
      this.webView = view;
      this.owner = owner;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      switch(this.kind) {
         case 0:
            boolean handled = false;

            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
               // This uses the stored view's context rather than the webView argument.
               this.webView.getContext().startActivity(intent);
               handled = true;
            } catch (ActivityNotFoundException e) {
               Log.e(this.owner.logTag, "Error opening URL: ".concat(url), e);
            }

            return handled;
         default:
            boolean opened = false;

            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
               this.webView.getContext().startActivity(intent);
               opened = true;
            } catch (ActivityNotFoundException e) {
               Log.e(this.owner.logTag, "Error opening URL: ".concat(url), e);
            }

            return opened;
      }
   }
}
