package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoadInPlaceWebViewClient extends WebViewClient {
   public final int kind;
   public final WebView webView;

   public LoadInPlaceWebViewClient(WebView view, int i2) {
      super();
      this.kind = i2;
      this.webView = view;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
      switch(this.kind) {
         case 0:
            String url2 = webResourceRequest.getUrl().toString();
            this.webView.loadUrl(url2);
            return true;
         default:
            String url3 = webResourceRequest.getUrl().toString();
            this.webView.loadUrl(url3);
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
