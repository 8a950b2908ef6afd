package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Help class to bind the Framework Proxy Service and provide the instance to the required class.
 */
public class FrameworkHelper {
    static String logTag = "MXAudioVolUIMgr";
    //Proxy framework instance
    static volatile IPrivilegedCommandRunner proxyInstance = null;
    BlockingQueue queue = new LinkedBlockingQueue();
    //Define the service to interact with Proxyframework
    public ServiceConnection connection = new FrameworkConnection(this);
    //Instance of the context to get the application context.
    private Context context;

    /**
     * Constructor to initialize the context.
     */
    public FrameworkHelper(Context context) {
        this.context = context;
        Log.i(logTag, "MxFrameworkHelper:  mContextFrameworkService=" + this.context);
    }

    /**
     * get the proxy instance.
     */
    public Object getProxy() {
        return proxyInstance;
    }

    /**
     * Bind service to the proxy framework.
     */
    public void bindProxyService() {
        try {
            // Binds by action set to the interface's class name, limited to that interface's
            // package. The proxy arrives later through the connection callback. A
            // SecurityException is only logged, so the proxy stays null.
            Intent intent = new Intent(IPrivilegedCommandRunner.class.getName());
            intent.setPackage(IPrivilegedCommandRunner.class.getPackage().getName());
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

 }
