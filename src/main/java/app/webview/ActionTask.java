package app.webview;

import android.content.Intent;
import android.os.BaseBundle;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.camera.plugin.ActivityResultHandler;
import app.camera.plugin.CameraPlugin;
import app.camera.plugin.CaptureOptions;
import app.camera.plugin.MediaCaptureCapability;
import app.camera.plugin.PhotoLibraryResultHandler;
import bridge.MessageBus;
import bridge.PluginResult;
import video.VideoUtils;

public final class ActionTask implements Function0<Unit> {
   public final int kind;
   public final Object target;
   public final Object context;
   public final Object payload;

   public ActionTask(Object obj, Object obj2, Object obj3, int i2) {
      this.kind = i2;
      this.target = obj;
      this.context = obj2;
      this.payload = obj3;
   }

   @Override
   public final Unit invoke() {
      switch(this.kind) {
         case 0:
            WebViewController webViewController = (WebViewController)this.target;
            webViewController.emitEvent((JSONObject)this.context, (String)this.payload);
            return Unit.INSTANCE;
         default:
            CaptureOptions request = (CaptureOptions)this.target;
            CameraPlugin plugin = (CameraPlugin)this.context;
            switch(request.action) {
               case 1:
                  Intent data = (Intent)this.payload;
                  if (request.forceCustomCamera) {
                     ActivityResultHandler customCameraHandler = plugin.customCameraHandler;
                     int destinationType = request.destinationType;
                     try {
                        customCameraHandler.handleCaptureResult(destinationType, data);
                     } catch (IOException e2) {
                        e2.printStackTrace();
                        MessageBus.sendResult(new PluginResult(9, e2.toString()), request.callbackId);
                     }
                  } else {
                     MediaCaptureCapability actions = plugin.actions;
                     int destinationType = request.destinationType;
                     switch(request.sourceType) {
                        case 0:
                        case 2:
                           if (data != null) {
                              PhotoLibraryResultHandler handler = new PhotoLibraryResultHandler(actions, destinationType, data, null);
                              BuildersKt.launch(actions.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, handler);
                           }
                           break;
                        case 1:
                           try {
                              actions.handleCaptureResult(destinationType, data);
                           } catch (IOException e2) {
                              e2.printStackTrace();
                              MessageBus.sendResult(new PluginResult(9, e2.toString()), request.callbackId);
                           }
                           break;
                     }
                  }
                  break;
               case 2:
                  MediaCaptureCapability actions = plugin.actions;
                  CameraPlugin owner = actions.plugin;
                  String outData;
                  String outFileTrimmed;
                  File file;
                  File outFileTrimmed2;
                  JSONObject outObj;
                  if (actions.outputPath != null && !actions.outputPath.equals("")) {
                     String outFileCropped = actions.outputPath;
                     outData = outFileCropped.replace(".mp4", "-trimmed.mp4");
                     outFileCropped = actions.outputPath;
                     file = new File(outFileCropped);
                     outFileTrimmed = outData;
                     outFileTrimmed2 = new File(outFileTrimmed);
                     BaseBundle d = actions.extras;
                     int duration = d.getInt("android.intent.extra.durationLimit", 0);
                     actions.extras = null;
                     int totalDurations = 0;

                     try {
                        totalDurations = VideoUtils.getDuration(file);
                        if (1 > duration || duration >= totalDurations) {
                           outFileCropped = file.getAbsolutePath();
                           outObj = MediaCaptureCapability.toFileJson(outFileCropped, totalDurations, "", false);
                        } else {
                           VideoUtils.trim(file, outFileTrimmed2, duration * 1000);
                           outFileCropped = outFileTrimmed2.getAbsolutePath();
                           outObj = MediaCaptureCapability.toFileJson(outFileCropped, duration, "", true);

                           try {
                              if (file.exists() && file.canWrite()) {
                                 file.delete();
                              }
                           } catch (SecurityException e) {
                              e.printStackTrace();
                           }
                        }
                     } catch (IOException e2) {
                        outFileCropped = file.getAbsolutePath();
                        outObj = MediaCaptureCapability.toFileJson(outFileCropped, totalDurations, "TRIM_FAILED", false);
                     }

                     request.callbackIds.put(outObj);
                  } else {
                     owner.requests.resolveWithFailure(request, CameraPlugin.errorJson(3, "Error: data is null"));
                  }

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
