/*
 * Click handler for navigation controls that acts on a WebViewController. Kind 0 goes back through
 * the controller's own canGoBack and goBack. Kind 1 goes forward on its WebView directly. Any
 * other kind posts a WebViewAction with code 6 to the UI thread.
 */
package app.webview;

import android.view.View;
import android.webkit.WebView;

public final class NavigationClickListener implements View.OnClickListener {
   public final int kind;
   public final WebViewController owner;

   public NavigationClickListener(WebViewController owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override // android.view.View.OnClickListener
   public final void onClick(View view) {
      switch(this.kind) {
         case 0:
            if (this.owner.canGoBack()) {
               this.owner.goBack();
            }
            break;
         case 1:
            WebView webView = this.owner.webView;
            if (webView.canGoForward()) {
               webView.goForward();
            }
            break;
         default:
            this.owner.activity.runOnUiThread(new WebViewAction(this.owner, 6));
            break;
      }
   }
}
