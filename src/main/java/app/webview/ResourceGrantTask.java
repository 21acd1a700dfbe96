package app.webview;

import android.webkit.PermissionRequest;

public final class ResourceGrantTask implements Runnable {
    public final int kind;
    public final E4.g pair;

    public ResourceGrantTask(E4.g pair, int i2) {
        this.kind = i2;
        this.pair = pair;
    }

    @Override
    public final void run() {
        E4.g pair;
        switch(this.kind) {
            case 0:
                pair = this.pair;
                PermissionRequest request = (PermissionRequest)pair.b;
                if (request != null) {
                    request.grant(request.getResources());
                }
                break;
            default:
                pair = this.pair;
                PermissionRequest request2 = (PermissionRequest)pair.b;
                if (request2 != null) {
                    request2.grant(request2.getResources());
                }
        }
    }
}
