package com.symbol.osx.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the device's privileged command service.
 */
public interface IPrivilegedCommandRunner extends IInterface {

    int execute(String command) throws RemoteException;
}
