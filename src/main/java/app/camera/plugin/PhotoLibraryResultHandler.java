/*
 * Coroutine body that turns an item picked from the photo library into a plugin result for the
 * pending request. invoke builds a fresh copy through create and runs invokeSuspend once,
 * returning Unit. The request is removed from the plugin's pending set before any outcome is sent.
 * Media type 1 or a non-image MIME type is returned as the resolved path. A JPEG, PNG or HEIC
 * image may be returned as its path, decoded and re-encoded, or saved to a new file.
 */
package app.camera.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import bridge.MessageBus;
import bridge.PathResolver;
import bridge.PluginResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import paths.UriPaths;

public final class PhotoLibraryResultHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaCaptureCapability owner;

    /**
     * 0 yields an encoded bitmap, and 1 yields a file path.
     */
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
        PhotoLibraryResultHandler handler = (PhotoLibraryResultHandler) this.create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // The copy carries the same owner, source and intent, bound to the new continuation.
        return new PhotoLibraryResultHandler(this.owner, this.source, this.intent, continuation);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(outcome);
        MediaCaptureCapability owner = this.owner;
        owner.plugin.requests.requests.remove(owner.request.requestCode); // answered here, no longer pending

        Uri uri = this.intent.getData();
        if (uri == null) {
            owner.sendError("null data from photo library");
        } else {
            Activity activity = owner.activity;
            // The normalized path is what the path-only branches return.
            String filePath = ActivityResultHandler.normalizePath(UriPaths.getPath(uri, activity));
            Log.d(owner.tag, "File location is: ".concat(filePath));
            String uriString = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
            String mimeType = PathResolver.getMimeType(Uri.parse(uriString));
            CaptureOptions request = owner.request;
            Intrinsics.checkNotNull(request);
            int mediaType = request.mediaType;

            if (mediaType != 1 && ("image/jpeg".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType)
                    || "image/heic".equalsIgnoreCase(mimeType))) {
                int sourceType = this.source;
                // Shortcut: with no target size, source 1, no orientation correction and the file
                // already in the requested type, the path is returned without decoding. For
                // example, this happens for a JPEG picked when getFileType() returns image/jpeg.
                if (request.targetWidth == -1) {
                    if (request.targetHeight == -1 && sourceType == 1) {
                        if (!request.correctOrientation && owner.getFileType().equalsIgnoreCase(mimeType)) {
                            PluginResult result = new PluginResult(1, filePath);
                            MessageBus.sendResult(result, request.callbackId);
                            return Unit.INSTANCE;
                        }
                    }
                }

                Bitmap bitmap;
                try {
                    // A decode IOException is printed and treated like a null bitmap, so both end
                    // in the same error.
                    bitmap = owner.decodeBitmap(uriString);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    bitmap = null;
                }

                if (bitmap == null) {
                    Log.d(owner.tag, "I either have a null image path or bitmap");
                    owner.sendError("Unable to create bitmap!");
                } else {
                    if (sourceType == 0) {
                        owner.returnEncodedBitmap(bitmap, request.encodingType);
                    } else if (sourceType == 1) {
                        resultSent: {
                            // The image is re-encoded when it must be resized, rotated or converted.
                            needsProcessing: {
                                // Both target dimensions must be positive to force re-encoding.
                                // For example, 800 by -1 does not force it by itself.
                                if (request.targetWidth > 0) {
                                    if (request.targetHeight > 0) {
                                        break needsProcessing;
                                    }
                                }
                                // Orientation forces re-encoding only when correction was
                                // requested and orientationCorrected is set.
                                if (request.correctOrientation) {
                                    if (request.orientationCorrected) {
                                        break needsProcessing;
                                    }
                                }
                                // Otherwise, an image already in the requested type goes back as
                                // its original path without saving.
                                if (mimeType.equalsIgnoreCase(owner.getFileType())) {
                                    PluginResult result = new PluginResult(1, filePath);
                                    MessageBus.sendResult(result, request.callbackId);
                                    break resultSent;
                                }
                            }
                            try {
                                String resultPath = owner.saveBitmap(bitmap, uri, mimeType);
                                // The appended ?millis makes each result string differ, even when
                                // the saved path repeats.
                                PluginResult result = new PluginResult(1, resultPath + "?" + System.currentTimeMillis());
                                MessageBus.sendResult(result, request.callbackId);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                owner.sendError("Error retrieving image: " + exception.getLocalizedMessage());
                            }
                        }
                    }
                    // Every decoded branch recycles the bitmap after its result is sent, so
                    // nothing after this may use it.
                    bitmap.recycle();
                    System.gc();
                }
            } else {
                PluginResult result = new PluginResult(1, filePath);
                MessageBus.sendResult(result, request.callbackId);
            }
        }
        return Unit.INSTANCE;
    }

}
