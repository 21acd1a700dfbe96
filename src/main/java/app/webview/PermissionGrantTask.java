package app.webview;

import bridge.PermissionHelper;
import kotlin.Pair;

import android.webkit.PermissionRequest;

public final class PermissionGrantTask implements Runnable {
   public final int kind;
   public final WebViewController owner;
   public final Pair pendingRequest;
   public final PermissionRequest request;

   public PermissionGrantTask(WebViewController webViewController, Pair pair, PermissionRequest permissionRequest, int i2) {
      this.kind = i2;
      this.owner = webViewController;
      this.pendingRequest = pair;
      this.request = permissionRequest;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            if (!PermissionHelper.hasPermission("android.permission.CAMERA")) {
               WebViewController webViewController = this.owner;
               webViewController.pendingPermissions.put("camera", new Pair(this.pendingRequest.getFirst(), this.request));
               PermissionHelper.requestPermissions(webViewController, ((Number)this.pendingRequest.getFirst()).intValue(), new String[] {"android.permission.CAMERA"});
            } else {
               this.request.grant(new String[] {"android.webkit.resource.VIDEO_CAPTURE"});
            }
            break;
         default:
            if (!PermissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
               WebViewController webViewController2 = this.owner;
               webViewController2.pendingPermissions.put("audio", new Pair(this.pendingRequest.getFirst(), this.request));
               PermissionHelper.requestPermissions(webViewController2, ((Number)this.pendingRequest.getFirst()).intValue(), new String[]{"android.permission.RECORD_AUDIO"});
            } else {
               String[] captures2 = {"android.webkit.resource.AUDIO_CAPTURE"};
               this.request.grant(captures2);
            }
      }
   }
}
