package app.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebDataBridge {
   public final WebViewController owner;

   public WebDataBridge(WebViewController webViewController) {
      this.owner = webViewController;
   }

   @JavascriptInterface
   public final void postMessage(String str) {
      WebViewController webViewController = this.owner;

      try {
         JSONObject jSONObject = new JSONObject();
         jSONObject.put("type", "message");
         jSONObject.put("data", new JSONObject(str));
         webViewController.dispatchMessage(jSONObject, true);
      } catch (JSONException e) {
         Log.e(webViewController.logTag, "data object passed to postMessage has caused a JSON error.");
      }
   }
}
