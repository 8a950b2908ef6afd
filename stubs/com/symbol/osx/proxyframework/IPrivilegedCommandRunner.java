package com.symbol.osx.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the device's privileged command service.
 */
public interface IPrivilegedCommandRunner extends IInterface {

    int execute(String command) throws RemoteException;

    /**
     * Stand-in for the binder side of the service.
     */
    abstract class Stub extends Binder implements IPrivilegedCommandRunner {

        protected Stub() {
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
}
