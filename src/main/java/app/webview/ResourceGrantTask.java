package app.webview;

import kotlin.Pair;

import android.webkit.PermissionRequest;

public final class ResourceGrantTask implements Runnable {
    public final int kind;
    public final Pair pair;

    public ResourceGrantTask(Pair pair, int i2) {
        this.kind = i2;
        this.pair = pair;
    }

    @Override
    public final void run() {
        Pair pair;
        switch(this.kind) {
            case 0:
                pair = this.pair;
                PermissionRequest request = (PermissionRequest)pair.getSecond();
                if (request != null) {
                    request.grant(request.getResources());
                }
                break;
            default:
                pair = this.pair;
                PermissionRequest request2 = (PermissionRequest)pair.getSecond();
                if (request2 != null) {
                    request2.grant(request2.getResources());
                }
        }
    }
}
