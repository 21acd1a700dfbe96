package app.webview;

import android.util.Log;
import android.webkit.ValueCallback;

public final class JsResultCallback implements ValueCallback<String> {
   public final int kind;
   public final WebViewController owner;
   public final String script;

   public JsResultCallback(WebViewController webViewController, String str, int i2) {
      this.kind = i2;
      this.owner = webViewController;
      this.script = str;
   }

   @Override // android.webkit.ValueCallback
   public final void onReceiveValue(String str) {
      switch(this.kind) {
         case 0:
            WebViewController webViewController = this.owner;
            String script = this.script;
            String logTag = webViewController.logTag;
            Log.d(logTag, "JavaScript executed: " + script);
            return;
         default:
            WebViewController webViewController2 = this.owner;
            String eventScript = this.script;
            String logTag2 = webViewController2.logTag;
            Log.d(logTag2, "JavaScript executed for event: " + eventScript);
      }
   }
}
