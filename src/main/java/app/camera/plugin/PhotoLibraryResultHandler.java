package app.camera.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import bridge.CallbackDispatcher;
import bridge.PluginResult;

import continuation.Continuation;

import core.MatchHelper;

import coroutines.CoroutineUtils;

import functions.TwoArgFunction;

import java.io.IOException;

import runtime.KotlinIntrinsics;

import scope.TaskScope;

import suspend.SuspendBlock;

import unit.UnitValue;

/**
 * Coroutine block that handles a photo-library result. Depending on the request held by owner, it
 * sends back a path, or decodes the image and then encodes or processes it.
 */
public final class PhotoLibraryResultHandler extends SuspendBlock implements TwoArgFunction {
    public final MediaCaptureCapability owner;

    public final int source;

    public final Intent intent;

    public PhotoLibraryResultHandler(MediaCaptureCapability owner, int source, Intent intent, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.source = source;
        this.intent = intent;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        TaskScope taskScope = (TaskScope) scope;
        PhotoLibraryResultHandler handler = (PhotoLibraryResultHandler) this.create((Continuation) continuation, taskScope);
        UnitValue unit = UnitValue.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object scope) {
        return new PhotoLibraryResultHandler(this.owner, this.source, this.intent, continuation);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // Rethrows if the resumed outcome carries a failure.
        CoroutineUtils.throwOnFailure(outcome);
        MediaCaptureCapability owner = this.owner;

        Uri uri = this.intent.getData();
        // An intent without data reports an error.
        if (uri == null) {
            owner.sendError("null data from photo library");
        } else {
            Activity activity = owner.activity;
            String filePath = ActivityResultHandler.normalizePath(MatchHelper.getPath(uri, activity));
            Log.d(owner.tag, "File location is: ".concat(filePath));
            String sUri = uri.toString();
            KotlinIntrinsics.checkNotNullValue(sUri, "toString(...)");
            String mimeType = MatchHelper.getMimeType(activity, sUri);
            CameraRequest mediaRequest = owner.request;
            KotlinIntrinsics.checkNotNull(mediaRequest);
            int mediaType = mediaRequest.mediaType;

            // Only JPEG, PNG and HEIC are decoded, and only when mediaType is not 1. Everything
            // else returns the normalized path unchanged.
            if (mediaType != 1 && ("image/jpeg".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType)
                    || "image/heic".equalsIgnoreCase(mimeType))) {
                CameraRequest request0 = owner.request;
                KotlinIntrinsics.checkNotNull(request0);
                int targetWidth = request0.targetWidth;
                int sourceType = this.source;
                // Fast path: with no target size (both -1), source 1, no orientation correction
                // and a type that already matches the output type, the original path is returned
                // without decoding.
                if (targetWidth == -1) {
                    CameraRequest request1 = owner.request;
                    KotlinIntrinsics.checkNotNull(request1);
                    if (request1.targetHeight == -1 && sourceType == 1) {
                        CameraRequest request2 = owner.request;
                        KotlinIntrinsics.checkNotNull(request2);
                        if (!request2.correctOrientation && owner.getOutputMimeType().equalsIgnoreCase(mimeType)) {
                            PluginResult result = new PluginResult(1, filePath);
                            CameraRequest callbackRequest = owner.request;
                            KotlinIntrinsics.checkNotNull(callbackRequest);
                            CallbackDispatcher.send(result, callbackRequest.callbackId);
                            return UnitValue.INSTANCE;
                        }
                    }
                }

                Bitmap bitmap;
                try {
                    // A decode IOException is printed and treated like a null bitmap, which ends
                    // in an error.
                    bitmap = owner.decodeBitmap(sUri);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    bitmap = null;
                }

                if (bitmap == null) {
                    Log.d(owner.tag, "I either have a null image path or bitmap");
                    owner.sendError("Unable to create bitmap!");
                } else {
                    // Source 0 returns the encoded bitmap and source 1 returns a path. Any other
                    // source sends nothing.
                    if (sourceType == 0) {
                        CameraRequest encodingRequest = owner.request;
                        KotlinIntrinsics.checkNotNull(encodingRequest);
                        owner.returnEncodedBitmap(bitmap, encodingRequest.encodingType);
                    } else if (sourceType == 1) {
                        resultSent: {
                            // The image is re-encoded when it must be resized, rotated or converted.
                            needsProcessing: {
                                CameraRequest sizeRequest = owner.request;
                                KotlinIntrinsics.checkNotNull(sizeRequest);
                                // Resizing needs both dimensions positive. With only one set, the
                                // size alone does not force processing.
                                if (sizeRequest.targetWidth > 0) {
                                    CameraRequest heightRequest = owner.request;
                                    KotlinIntrinsics.checkNotNull(heightRequest);
                                    if (heightRequest.targetHeight > 0) {
                                        break needsProcessing;
                                    }
                                }
                                CameraRequest orientationRequest = owner.request;
                                KotlinIntrinsics.checkNotNull(orientationRequest);
                                // Orientation forces processing only when both correctOrientation
                                // and orientationCorrected are set.
                                if (orientationRequest.correctOrientation) {
                                    CameraRequest correctedRequest = owner.request;
                                    KotlinIntrinsics.checkNotNull(correctedRequest);
                                    if (correctedRequest.orientationCorrected) {
                                        break needsProcessing;
                                    }
                                }
                                if (mimeType.equalsIgnoreCase(owner.getOutputMimeType())) {
                                    PluginResult result = new PluginResult(1, filePath);
                                    CameraRequest destinationTypeRequest = owner.request;
                                    KotlinIntrinsics.checkNotNull(destinationTypeRequest);
                                    CallbackDispatcher.send(result, destinationTypeRequest.callbackId);
                                    break resultSent;
                                }
                            }
                            try {
                                String resultPath = owner.saveProcessedImage(bitmap, uri, mimeType);
                                // The time suffix makes each result string differ, for example
                                // "/dir/a.jpg?" followed by the current milliseconds.
                                PluginResult result = new PluginResult(1, resultPath + "?" + System.currentTimeMillis());
                                CameraRequest destinationTypeRequest = owner.request;
                                KotlinIntrinsics.checkNotNull(destinationTypeRequest);
                                CallbackDispatcher.send(result, destinationTypeRequest.callbackId);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                owner.sendError("Error retrieving image: " + exception.getLocalizedMessage());
                            }
                        }
                    }
                    // Runs on every decoded path, including failures inside processing, so the
                    // bitmap must not be used afterwards. System.gc is only a hint.
                    bitmap.recycle();
                    System.gc();
                }
            } else {
                PluginResult result = new PluginResult(1, filePath);
                CameraRequest destinationTypeRequest = owner.request;
                KotlinIntrinsics.checkNotNull(destinationTypeRequest);
                CallbackDispatcher.send(result, destinationTypeRequest.callbackId);
            }
        }
        return UnitValue.INSTANCE;
    }

}
