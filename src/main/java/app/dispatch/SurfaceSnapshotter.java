/*
 * Resolves a snapshot future for a preview processor. snapshot builds a UiTask for the stored
 * width and height and asks the processor to run it when active, passing a type-1 CompleterTask on
 * the same callback as the alternative.
 */
package app.dispatch;

import futures.CallbackResult;
import futures.FutureResolver;

import runnables.CompleterTask;

public final class SurfaceSnapshotter implements FutureResolver {
    public final CameraPreviewController processor;
    public final int width;
    public final int height;

    public SurfaceSnapshotter(CameraPreviewController processor, int width, int height) {
        this.processor = processor;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object snapshot(CallbackResult callback) {
        this.processor.getClass();
        UiTask uiTask = new UiTask(this.width, this.height, callback);
        this.processor.runWhenActive(new DispatchRunnable(this.processor, 0, uiTask), new CompleterTask(callback, 1));
        // The returned string is not the snapshot. The result reaches the callback through the
        // tasks passed to runWhenActive.
        return "DefaultSurfaceProcessor#snapshot";
    }
}
