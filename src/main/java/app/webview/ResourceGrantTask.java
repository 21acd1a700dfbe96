/*
 * Grants a WebView permission request every resource it asked for. Nothing happens when the pair
 * holds no request. Both kinds behave identically.
 */
package app.webview;

import kotlin.Pair;

import android.webkit.PermissionRequest;

public final class ResourceGrantTask implements Runnable {
    public final int kind;
    public final Pair<Integer, PermissionRequest> pair;

    public ResourceGrantTask(Pair<Integer, PermissionRequest> pair, int kind) {
        this.kind = kind;
        this.pair = pair;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                PermissionRequest request = this.pair.getSecond();
                if (request != null) {
                    // Nothing is filtered: whatever the page requested is granted.
                    request.grant(request.getResources());
                }
                break;
            default:
                PermissionRequest request2 = this.pair.getSecond();
                if (request2 != null) {
                    request2.grant(request2.getResources());
                }
        }
    }
}
