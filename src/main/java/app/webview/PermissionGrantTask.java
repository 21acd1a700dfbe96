/*
 * Answers a WebView request for camera (kind 0) or microphone (any other kind). When the app
 * already holds the matching Android permission, it grants the page the corresponding webkit
 * capture resource at once. Otherwise it records the request code and the WebView request under
 * the key "camera" or "audio" in the owner's pendingPermissions, then asks for the Android
 * permission with that same request code.
 */
package app.webview;

import bridge.PermissionHelper;
import kotlin.Pair;

import android.webkit.PermissionRequest;

public final class PermissionGrantTask implements Runnable {
   public final int kind;
   public final WebViewController owner;
   public final Pair<Integer, PermissionRequest> pendingRequest;
   public final PermissionRequest request;

   public PermissionGrantTask(WebViewController owner, Pair<Integer, PermissionRequest> pendingRequest, PermissionRequest request, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.pendingRequest = pendingRequest;
      this.request = request;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            if (!PermissionHelper.hasPermission("android.permission.CAMERA")) {
               // The stored pair keeps the WebView request so it can still be granted after the
               // permission result arrives; it is not granted here.
               this.owner.pendingPermissions.put("camera", new Pair<>(this.pendingRequest.getFirst(), this.request));
               PermissionHelper.requestPermissions(this.owner, this.pendingRequest.getFirst(), new String[] {"android.permission.CAMERA"});
            } else {
               this.request.grant(new String[] {"android.webkit.resource.VIDEO_CAPTURE"});
            }
            break;
         default:
            if (!PermissionHelper.hasPermission("android.permission.RECORD_AUDIO")) {
               this.owner.pendingPermissions.put("audio", new Pair<>(this.pendingRequest.getFirst(), this.request));
               PermissionHelper.requestPermissions(this.owner, this.pendingRequest.getFirst(), new String[]{"android.permission.RECORD_AUDIO"});
            } else {
               this.request.grant(new String[] {"android.webkit.resource.AUDIO_CAPTURE"});
            }
      }
   }
}
