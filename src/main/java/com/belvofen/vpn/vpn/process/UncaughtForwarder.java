/*
 * One handler class serves two crash paths. The untyped owner and argument fields get their real
 * types only from kind: for kind 0 they are a ProcessManager and a CountDownLatch; for any other
 * kind they are an UncaughtExceptionHandler and a Context.
 */
package com.belvofen.vpn.vpn.process;

import android.content.Context;

import com.belvofen.vpn.core.diag.CrashHandler;

import java.util.concurrent.CountDownLatch;

/** Forwards an uncaught exception either to ProcessManager (kind 0) or to CrashHandler. */
public final class UncaughtForwarder implements Thread.UncaughtExceptionHandler {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public UncaughtForwarder(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        // The casts are checked only here, when a thread actually dies, so a kind paired with the
        // wrong owner or argument types surfaces as a ClassCastException inside the handler.
        switch (this.kind) {
            case 0:
                ProcessManager.handleThreadCrash((ProcessManager)this.owner, (CountDownLatch)this.argument, thread, th);
                return;
            default:
                CrashHandler.handleUncaught((Thread.UncaughtExceptionHandler) this.owner, (Context) this.argument, thread, th);
                return;
        }
    }
}
