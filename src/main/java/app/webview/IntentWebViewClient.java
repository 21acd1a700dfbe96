/*
 * A WebViewClient whose behaviour depends on kind, and owner is cast to a different type for each.
 * Kind 0 expects a WebViewController and only dismisses its loading dialog when a page finishes.
 * Kind 1 expects the MainActivity. It logs finished pages and sends tel:, mailto:, geo:, market:,
 * intent: and sms: links to system activities instead of loading them.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.cctvcamerapros.MainActivity;

import java.net.URISyntaxException;

public final class IntentWebViewClient extends WebViewClient {
   public final int kind;
   public final Object owner;

   public IntentWebViewClient(int kind, Object owner) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onPageFinished(WebView webView, String url) {
      switch(this.kind) {
         case 0:
            WebViewController webViewController = (WebViewController)this.owner;
            // The dialog is skipped once the activity is finishing. Clearing the reference makes
            // later page loads skip the dismissal.
            if (webViewController.loadingDialog != null && !webViewController.activity.isFinishing()) {
               webViewController.loadingDialog.dismiss();
               webViewController.loadingDialog = null;
            }
            break;
         default:
            // A null URL is logged as an empty string, because Log.d does not accept a null
            // message.
            Log.d("onPageFinished", url == null ? "" : url);
            super.onPageFinished(webView, url);
      }
   }

   @Override // android.webkit.WebViewClient
   public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
      switch(this.kind) {
         case 1:
            String url = webResourceRequest.getUrl().toString();
            // ACTION_DIAL only opens the dialer with the number filled in. If no dialer exists,
            // the error is logged and the checks below run, none of which match a tel: URL, so
            // false is returned.
            if (url.startsWith("tel:")) {
               try {
                  Intent intent = new Intent("android.intent.action.DIAL");
                  intent.setData(Uri.parse(url));
                  ((MainActivity)this.owner).startActivity(intent);
                  return true;
               } catch (ActivityNotFoundException e) {
                  Log.e(((MainActivity)this.owner).logTag, "Error dialing " + url + ": " + e);
               }
            }

            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market:") || url.startsWith("intent:")) {
               try {
                  Intent intent = new Intent("android.intent.action.VIEW");
                  intent.setData(Uri.parse(url));
                  // The VIEW intent built above is thrown away for intent: URLs and replaced by
                  // the parsed one; a malformed URI is caught with the missing-activity case.
                  if (url.startsWith("intent:")) {
                     // as a browser opens it: no named component or selector, browsable targets only
                     intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                     intent.addCategory("android.intent.category.BROWSABLE");
                     intent.setComponent(null);
                     intent.setSelector(null);
                  }
                  ((MainActivity)this.owner).startActivity(intent);
                  return true;
               } catch (ActivityNotFoundException | URISyntaxException e) {
                  Log.e(((MainActivity)this.owner).logTag, "Error with " + url + ": " + e);
               }
            }

            if (url.startsWith("sms:")) {
               try {
                  Intent intent = new Intent("android.intent.action.SENDTO");
                  intent.setData(Uri.parse(url));
                  ((MainActivity)this.owner).startActivity(intent);
                  return true;
               } catch (ActivityNotFoundException e) {
                  Log.e(((MainActivity)this.owner).logTag, "Error sending sms " + url + ": " + e);
                  return false;
               }
            }

            // Returning false lets the WebView load any other scheme, or a URL whose external
            // launch failed, in place.
            return false;
         default:
            // Kind 0 adds no URL handling of its own.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
      }
   }
}
