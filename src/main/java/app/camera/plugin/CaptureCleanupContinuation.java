/*
 * Wraps a pending action as a two-argument suspend block whose body calls that action and yields
 * Unit. invoke builds a fresh copy bound to the given completion and runs it at once, so each
 * invocation works on its own instance rather than on the receiver.
 */
package app.camera.plugin;

import async.WorkScope;
import callbacks.PendingAction;
import continuations.Continuation;
import core.Unit;
import functions.BinaryFunction;
import functions.NullaryFunction;
import lambdas.SuspendBlock;
import results.ResultChecks;

// Suspend block that runs the given action once when resumed
public final class CaptureCleanupContinuation extends SuspendBlock implements BinaryFunction {
    public final NullaryFunction source;

    public CaptureCleanupContinuation(PendingAction pendingAction, Continuation continuation) {
        // Arity 2 matches the two parameters that invoke receives, the scope and the completion.
        super(2, continuation);
        this.source = pendingAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CaptureCleanupContinuation) create((Continuation) completion, (WorkScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        // The copy shares the same action; the cast back to PendingAction is needed because the
        // field is typed more broadly than the constructor parameter.
        return new CaptureCleanupContinuation((PendingAction) this.source, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure carried in the resumed result is rethrown here, so the action is not called in
        // that case.
        ResultChecks.throwOnFailure(result);
        this.source.call();
        return Unit.INSTANCE;
    }
}
