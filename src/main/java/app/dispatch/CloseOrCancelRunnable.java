/*
 * Runs one of two cancellation actions on a UseCaseConfig. Task type 0 cancels its surface, and
 * every other type calls cancel(true) on its future.
 */
package app.dispatch;

import core.UseCaseConfig;

public final class CloseOrCancelRunnable implements Runnable {

    public final int taskType;
    public final UseCaseConfig owner;

    /**
     * Note that the argument order, owner then taskType, differs from the field order.
     */
    public CloseOrCancelRunnable(UseCaseConfig owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                this.owner.cancelSurface();
                break;
            default:
                this.owner.future.cancel(true);
                break;
        }
    }
}
