/*
 * Binds to a privileged command runner service and keeps its proxy in a static field for callers
 * to fetch. bindProxyServices starts an asynchronous bind, and the proxy is set only once
 * onServiceConnected runs. So getInstaller returns null before the connection and after a
 * disconnect. Because the field is static, every instance shares the last connected proxy.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectToService {
    enum Event {
        Event,
        Stop
    }
    private static String TAG = "MXAudioVolUIMgr";
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner = null;

    BlockingQueue<Event> queue = new LinkedBlockingQueue();
    private Context mContext;
    // Set once bindService is called: the binding then stands until it is unbound, connected or not.
    private boolean mBound = false;


    public ConnectToService(Context context) {
        mContext = context;
        Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + mContext);
    }

    /**
     *  To bind the MxProxyFramework service
     *
     */
    public void bindProxyServices() {
        try {
            // The action is the interface's fully qualified name, and setPackage limits the intent
            // to the interface's package, which makes it explicit as bindService requires.
            Intent proxyService = new Intent(
                    IPrivilegedCommandRunner.class.getName());
            proxyService.setPackage(IPrivilegedCommandRunner.class
                    .getPackage().getName());
            mContext.bindService(proxyService,
                    mProxyRunnerConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Returns null until the service connects; callers must cast the result to
     * IPrivilegedCommandRunner to use it.
     */
    public Object getInstaller() {
        return mPrivilegedCommandRunner;
    }


    public ServiceConnection mProxyRunnerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in a proxy through which calls reach the service
            // process.
            mPrivilegedCommandRunner = IPrivilegedCommandRunner.Stub
                    .asInterface(service);
            Log.i(TAG, "###Sevice Connected");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process dies; Android may later call onServiceConnected
            // again with a new binder.
            mPrivilegedCommandRunner = null;
        }
    };

    public void unbindProxyServices() {
        // The guard keeps unbindService from being called for a connection that was never bound,
        // and clearing the flag makes a second call do nothing.
        if (mBound) {
            mContext.unbindService(mProxyRunnerConnection);
            mBound = false;
        }
    }
}
