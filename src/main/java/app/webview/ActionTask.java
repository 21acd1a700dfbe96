/*
 * Runs one deferred action chosen by an integer kind. Kind 0 forwards a JSON event to a
 * WebViewController. Any other kind finishes a camera-plugin request from its CaptureOptions.
 * Action 1 handles a returned Intent from a photo, library or custom-camera flow. Action 2 handles
 * a recorded video, trimming it to a duration limit, then either resolves the request or starts
 * the next capture.
 */
package app.webview;

import android.content.Intent;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.camera.plugin.CameraPlugin;
import app.camera.plugin.CaptureOptions;
import app.camera.plugin.MediaCaptureCapability;
import app.camera.plugin.PhotoLibraryResultHandler;
import bridge.MessageBus;
import bridge.PluginResult;
import video.VideoUtils;

/**
 * The meaning of target, context and payload depends on kind and on the request's action, and each
 * branch casts them to the types it expects.
 */
public final class ActionTask implements Function0<Unit> {
   public final int kind;
   public final Object target;
   public final Object context;
   public final Object payload;

   public ActionTask(Object target, Object context, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.context = context;
      this.payload = payload;
   }

   @Override
   public final Unit invoke() {
      // Kind 0 expects a WebViewController target, a JSONObject context and a String payload;
      // every other kind is treated as a camera callback.
      switch(this.kind) {
         case 0:
            ((WebViewController)this.target).emitEvent((JSONObject)this.context, (String)this.payload);
            return Unit.INSTANCE;
         default:
            CaptureOptions request = (CaptureOptions)this.target;
            CameraPlugin plugin = (CameraPlugin)this.context;
            switch(request.action) {
               // Action 1: payload is the result Intent, which may be null.
               case 1:
                  Intent data = (Intent)this.payload;
                  // The custom camera handles every source type itself, so the sourceType switch
                  // below is bypassed.
                  if (request.forceCustomCamera) {
                     try {
                        plugin.customCameraHandler.handleCaptureResult(request.destinationType, data);
                     } catch (IOException e) {
                        e.printStackTrace();
                        // Read or write failures are reported to the JavaScript callback as a
                        // PluginResult with status 9 and the exception text.
                        MessageBus.sendResult(new PluginResult(9, e.toString()), request.callbackId);
                     }
                  } else {
                     MediaCaptureCapability actions = plugin.actions;
                     int destinationType = request.destinationType;
                     switch(request.sourceType) {
                        // Source types 0 and 2 share the library path; the result is processed in
                        // a coroutine on the capability's scope, and a null Intent is silently
                        // ignored.
                        case 0:
                        case 2:
                           if (data != null) {
                              PhotoLibraryResultHandler handler = new PhotoLibraryResultHandler(actions, destinationType, data, null);
                              BuildersKt.launch(actions.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, handler);
                           }
                           break;
                        // Source type 1 is handled synchronously; any other source type does
                        // nothing.
                        case 1:
                           try {
                              actions.handleCaptureResult(destinationType, data);
                           } catch (IOException e) {
                              e.printStackTrace();
                              MessageBus.sendResult(new PluginResult(9, e.toString()), request.callbackId);
                           }
                           break;
                     }
                  }
                  break;
               // Action 2: the recorded file path comes from the capability's outputPath, not from
               // the payload.
               case 2:
                  MediaCaptureCapability actions = plugin.actions;
                  CameraPlugin owner = actions.plugin;
                  File file;
                  File trimmedFile;
                  JSONObject outObj;
                  // Both null and empty paths count as missing output.
                  if (actions.outputPath != null && !actions.outputPath.equals("")) {
                     file = new File(actions.outputPath);
                     // Every ".mp4" in the path is replaced, so "clip.mp4" becomes
                     // "clip-trimmed.mp4".
                     trimmedFile = new File(actions.outputPath.replace(".mp4", "-trimmed.mp4"));
                     // The extras must still be set at this point. The limit is in seconds, with 0
                     // meaning no limit, and the extras are cleared once it has been read.
                     int duration = actions.extras.getInt("android.intent.extra.durationLimit", 0);
                     actions.extras = null;
                     int totalDurations = 0;

                     try {
                        totalDurations = VideoUtils.getDuration(file);
                        // The file is kept as recorded when there is no limit or the video is no
                        // longer than it: a 10-second limit on a 25-second clip trims, while the
                        // same limit on an 8-second clip does not.
                        if (1 > duration || duration >= totalDurations) {
                           outObj = MediaCaptureCapability.toFileJson(file.getAbsolutePath(), totalDurations, "", false);
                        } else {
                           // The limit is multiplied by 1000 here, but the JSON reports the
                           // duration in seconds and marks the entry as trimmed.
                           VideoUtils.trim(file, trimmedFile, duration * 1000);
                           outObj = MediaCaptureCapability.toFileJson(trimmedFile.getAbsolutePath(), duration, "", true);

                           try {
                              // The untrimmed original is deleted only after a successful trim,
                              // and only if it can be written.
                              if (file.exists() && file.canWrite()) {
                                 file.delete();
                              }
                           } catch (SecurityException e) {
                              e.printStackTrace();
                           }
                        }
                     } catch (IOException e) {
                        // On any trim or duration failure the original path is reported with a
                        // "TRIM_FAILED" marker; the duration is 0 if reading it was what failed.
                        outObj = MediaCaptureCapability.toFileJson(file.getAbsolutePath(), totalDurations, "TRIM_FAILED", false);
                     }

                     request.callbackIds.put(outObj);
                  } else {
                     owner.requests.resolveWithFailure(request, CameraPlugin.errorJson(3, "Error: data is null"));
                  }

                  // Once the collected entries reach the request's limit the request is resolved;
                  // otherwise another capture is started for the same request.
                  if (request.callbackIds.length() >= request.limit) {
                     owner.requests.resolveWithSuccess(request);
                  } else {
                     actions.captureNext(request);
                  }
            }

            return Unit.INSTANCE;
      }
   }
}
