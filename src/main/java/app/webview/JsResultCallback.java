/*
 * Logs, under the owner's log tag, which script finished once its result arrives; the result value
 * itself is ignored, and kind only chooses between the plain and the per-event wording.
 */
package app.webview;

import android.util.Log;
import android.webkit.ValueCallback;

public final class JsResultCallback implements ValueCallback<String> {
   public final int kind;
   public final WebViewController owner;
   public final String script;

   public JsResultCallback(WebViewController owner, String script, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.script = script;
   }

   @Override // android.webkit.ValueCallback
   public final void onReceiveValue(String value) {
      switch(this.kind) {
         case 0:
            Log.d(this.owner.logTag, "JavaScript executed: " + this.script);
            return;
         default:
            Log.d(this.owner.logTag, "JavaScript executed for event: " + this.script);
      }
   }
}
