/*
 * Publishes the proxy service binder, wrapped as an IPrivilegedCommandRunner, into
 * FrameworkHelper's static proxyInstance when the bind completes, and clears it on disconnect.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

/**
 * Connection class to get the callback when bind to the proxy service is established.
 */
class FrameworkConnection implements ServiceConnection {
    final FrameworkHelper helper;

    /**
     * constructor
     */
    FrameworkConnection(FrameworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This write ends the polling loops in the service's initPersistFiles, which watch the
        // field through getProxy.
        FrameworkHelper.proxyInstance = IPrivilegedCommandRunner.Stub.asInterface(service);
        Log.i(FrameworkHelper.logTag, "###Sevice Connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FrameworkHelper.proxyInstance = null;
    }
}
