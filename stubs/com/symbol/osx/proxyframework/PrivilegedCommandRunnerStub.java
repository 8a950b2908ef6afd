package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the binder side of the device's privileged command service.
 */
public abstract class PrivilegedCommandRunnerStub extends Binder implements IPrivilegedCommandRunner {

    protected PrivilegedCommandRunnerStub() {
        attachInterface(this, IPrivilegedCommandRunner.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The in-process runner behind the binder, or null.
     */
    public static IPrivilegedCommandRunner asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return (IPrivilegedCommandRunner) binder.queryLocalInterface(IPrivilegedCommandRunner.class.getName());
    }
}
