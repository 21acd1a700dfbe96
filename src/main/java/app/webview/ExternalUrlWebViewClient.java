package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ExternalUrlWebViewClient extends WebViewClient {
   public final int kind;
   public final WebView webView;
   public final WebViewController owner;

   public ExternalUrlWebViewClient(WebView view, WebViewController webViewController, int i2) {
      this.kind = i2;
      this.webView = view;
      this.owner = webViewController;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
      switch(this.kind) {
         case 0:
            boolean handled = false;

            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
               Context context = this.webView.getContext();
               context.startActivity(intent);
               handled = true;
            } catch (ActivityNotFoundException e) {
               String s = this.owner.logTag;
               Log.e(s, "Error opening URL: ".concat(str), e);
            }

            return handled;
         default:
            boolean opened = false;

            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
               Context context = this.webView.getContext();
               context.startActivity(intent);
               opened = true;
            } catch (ActivityNotFoundException e) {
               String s = this.owner.logTag;
               Log.e(s, "Error opening URL: ".concat(str), e);
            }

            return opened;
      }
   }
}
