package app.webview;

import android.webkit.PermissionRequest;

public final class PermissionGrantTask implements Runnable {
   public final int kind;
   public final WebViewController owner;
   public final E4.g pendingRequest;
   public final PermissionRequest request;

   public PermissionGrantTask(WebViewController webViewController, E4.g pair, PermissionRequest permissionRequest, int i2) {
      this.kind = i2;
      this.owner = webViewController;
      this.pendingRequest = pair;
      this.request = permissionRequest;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            if (!com.bumptech.glide.c_2.z("android.permission.CAMERA")) {
               WebViewController webViewController = this.owner;
               webViewController.pendingPermissions.put("camera", new E4.g(this.pendingRequest.a, this.request));
               com.bumptech.glide.c_2.I(webViewController, ((Number)this.pendingRequest.a).intValue(), new String[] {"android.permission.CAMERA"});
            } else {
               this.request.grant(new String[] {"android.webkit.resource.VIDEO_CAPTURE"});
            }
            break;
         default:
            if (!com.bumptech.glide.c_2.z("android.permission.RECORD_AUDIO")) {
               WebViewController webViewController2 = this.owner;
               webViewController2.pendingPermissions.put("audio", new E4.g(this.pendingRequest.a, this.request));
               com.bumptech.glide.c_2.I(webViewController2, ((Number)this.pendingRequest.a).intValue(), new String[]{"android.permission.RECORD_AUDIO"});
            } else {
               String[] captures2 = {"android.webkit.resource.AUDIO_CAPTURE"};
               this.request.grant(captures2);
            }
      }
   }
}
