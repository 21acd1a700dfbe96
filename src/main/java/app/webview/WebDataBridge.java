/*
 * Exposes postMessage to page JavaScript. It wraps the parsed data as a JSON object
 * {"type":"message","data":…} and passes it to the owner's dispatchMessage with true. Text that
 * does not parse as a JSON object is logged and dropped.
 */
package app.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebDataBridge {
   public final WebViewController owner;

   public WebDataBridge(WebViewController owner) {
      this.owner = owner;
   }

   @JavascriptInterface
   public final void postMessage(String data) {
      try {
         JSONObject message = new JSONObject();
         message.put("type", "message");
         message.put("data", new JSONObject(data));
         this.owner.dispatchMessage(message, true);
      } catch (JSONException e) {
         Log.e(this.owner.logTag, "data object passed to postMessage has caused a JSON error.");
      }
   }
}
