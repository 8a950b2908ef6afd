/*
 * Android service that hands its binder to clients and supplies package-level helpers for it.
 * sendToZvc passes a request string to the volume control app's service. checkDsdVersion and
 * isCallerAuthorized gate a request and leave an error response in the static lastError.
 * writeZvcFile stores XML in the persist directory, and initPersistFiles seeds that directory with
 * the factory preset, binding the privileged proxy through FrameworkHelper to change ownership.
 * lastError, frameworkHelper and the path strings are static, so all instances in the process
 * share them.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.dsd.model.DataModel;
import com.symbol.dsd.model.DataModelHelper;
import com.symbol.mxmf.CspBinder;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * @brief MX Audio Volume UI Service:
 * Controls the audio volume settings of streams.
 */

public class MxAudioVolUICSPService extends Service {
    /**
     * A relative path, so File resolves it against the process working directory; it ends with a
     * separator because file names are appended directly.
     */
    public static String persistPath = "enterprise"  + File.separator + "usr"
    + File.separator + "persist" + File.separator  + "audiovoluimgr"  + File.separator;
    public static String systemEtcPath = "system"  + File.separator + "etc"  + File.separator;
    public static String factoryPresetName = "factoryPreset";
    private static String persistPathCopy = persistPath;
    /**
     * writeZvcFile builds every target from this directory and checks that the result stays inside
     * it.
     */
    static String zvcDataDir = persistPath;
    private static FrameworkHelper frameworkHelper = null;
    static String lastError = null;
    static String factoryPresetKey = "factoryPreset";
    static String activeValue = "Active";
    static String adjustVolumeAction = "adjustVolume";
    static String setRingerModeAction = "setRingerMode";
    static String addProfileValue = "1";
    static String deleteProfileValue = "2";
    public static int setProfileState = 1;
    public static int resetVolumeState = 2;
    public static int factoryPresetState = 3;
    static String currentProfileKey = "CurrentUIProfile";
    static String profileKey = "UIProfile";




    private IPrivilegedCommandRunner proxyService;
    /// binder handler
    private final CspBinder binder = new AudioVolUiCspHandler(this);

    /**
     * The explicit component sends the intent only to the volume control service, with the request
     * under the extra "data"; startService returns without waiting for the request to be handled.
     */
    void sendToZvc(String request) {
        Intent zvcService = new Intent();
        zvcService.putExtra("data", request);
        ComponentName componentName = new ComponentName("com.symbol.zebravolumecontrol",
                "com.symbol.zebravolumecontrol.ZVCService");
        zvcService.setComponent(componentName);
        startService(zvcService);
    }

    /**
     * Check DSD SemanticVersion and max DSD supported by the Csp.
     */
    boolean checkDsdVersion(DataModel dataModel) {
        boolean result = true;
        // Versions are compared part by part as whole numbers, so "4.3" and "4.4.0" pass and "4.5"
        // and "4.10" are rejected. A missing version is accepted. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException out of this method.
        final String maxVersion = "4.4";
        String requestedVersion =  DataModelHelper.getDsdVersion(dataModel, "AudioVolUIMgr");
        String[] requested = requestedVersion == null ? new String[0] : requestedVersion.trim().split("\\.");
        String[] max = maxVersion.split("\\.");
        int order = 0;
        // The loop stops at the first unequal part, and parts past the end of the maximum compare
        // against 0, so "4.4.1" gives 4 = 4, 4 = 4, then 1 > 0, and is rejected.
        for (int i = 0; order == 0 && i < requested.length; i++) {
            order = Integer.compare(Integer.parseInt(requested[i]), i < max.length ? Integer.parseInt(max[i]) : 0);
        }
        // Only a higher version writes lastError; an equal or lower version leaves it as it was.
        if (order > 0) {
            lastError = DataModelHelper.buildErrorResponse(dataModel, "AudioVolUIMgr",
                    "The DSD version is higher than current supported DSD");
            Log.e("MXAudioVolUIMgr", "processXmlRequest: sError = " + lastError);
            result = false;
        }
        return result;
    }

    /**
     * Write ZVC format data to the file which will be read by ZVC app.
     */
    final boolean writeZvcFile(String fileName, String xmlString) {
        // A name such as "Default" targets zvcDataDir plus "Default.xml".
        String filePathName = zvcDataDir + fileName + ".xml";
        boolean result = false;
        // A null text is refused before any file is touched, returning false.
        if (xmlString == null) {
           Log.e("MXAudioVolUIMgr", "ZVC data is empty" + filePathName);
           return result;
        }
        try {
            String basePath = new File(zvcDataDir).getCanonicalPath();
            String targetPath = new File(filePathName).getCanonicalPath();
            // Canonical paths resolve ".." and links, so a name like "../x" that lands outside the
            // directory is refused before writing.
            if (!targetPath.startsWith(basePath + File.separator)) {
                Log.e("MXAudioVolUIMgr", "Invalid ZVC file name" + filePathName);
                return result;
            }
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePathName));
            try {
                bufferedWriter.write(xmlString);
            } finally {
                // Closing in finally releases the file even when the write throws; the exception
                // then reaches the outer catch and false is returned.
                bufferedWriter.close();
            }
            // These three calls leave the file readable by everyone and writable by the owner
            // only: the second call clears write for all, and the third gives it back to the
            // owner.
            new File(filePathName).setReadable(true, false);
            new File(filePathName).setWritable(false, false);
            new File(filePathName).setWritable(true, true);
            result = true;
        } catch (Exception e) {
            Log.e("MXAudioVolUIMgr", "Error Write ZVC File" + filePathName);
        }
        return result;
    }

    /**
     * Checks that the calling package is allowed to access the service.
     * @return true if the caller is com.symbol.mxmf, else false.
     */
    final boolean isCallerAuthorized() {
        boolean result = false;
        // Outside a binder call this is the service's own uid.
        int callerId = Binder.getCallingUid();
        PackageManager pm = getPackageManager();
        String appName = pm.getNameForUid(callerId);
        // The package name match ignores case; any other caller gets a permission error response
        // in lastError.
        if (appName.equalsIgnoreCase("com.symbol.mxmf")) {
            result = true;
        } else {
            lastError = DataModelHelper.buildDetailedErrorResponse(null,
            "Permission Error",
            "MXAudioVolUIMgr" + appName + " is Unauthorized!",
                    new String[0], new String[0], new String[0]);
            Log.e("MXAudioVolUIMgr", "return sError=" + lastError);
        }
        return result;
    }
    /**
     * Copies the factory preset files for audio profiles.
     */
    final void initPersistFiles() {
        // Runs only while the persist directory holds no copied preset, so the preset is copied
        // once. An exception is logged and a partial copy removed, so a later call tries again.
        FileInputStream in = null;
        FileOutputStream out = null;
        File systemEtcDir = null;
        File persistDir = null;
        ChownRunner command = null;
        try {
            persistDir = new File(persistPath);
            if (!new File(persistDir, factoryPresetName + ".xml").exists()) {
                // mkdirs returns false without throwing when the directory exists, so a directory
                // left by an earlier failed run is reused.
                persistDir.mkdirs();
                // Runtime.exec starts the command without waiting for it, so the 50 ms pauses are
                // the only spacing between creating the directory, the chmod and the steps after
                // it.
                Thread.sleep(50);
                //set the permissions.
                String cmd = "chmod 770 " + persistPath;
                Runtime.getRuntime().exec(cmd);
                Thread.sleep(50);
                frameworkHelper = new FrameworkHelper(getApplicationContext());
                frameworkHelper.bindProxyService();
                //wait for connected
                int i = 0;
                // Polls up to 10 times at 100 ms, about one second, for FrameworkConnection to
                // publish the proxy; a second bind below gets one more second.
                while (frameworkHelper.getProxy() == null && i < 10) {
                    Log.e("MXAudioVolUIMgr", "Helperconnection is null");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
                if (frameworkHelper.getProxy() == null) {
                    frameworkHelper.bindProxyService();
                    i = 0;
                    while (frameworkHelper.getProxy() == null && i < 10) {
                        Log.e("MXAudioVolUIMgr", "PHelperconnection is null");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i++;
                    }
                }
                // May still be null after both waits; runChown then logs and returns -1, and the
                // copy continues without the ownership change.
                this.proxyService = (IPrivilegedCommandRunner) frameworkHelper.getProxy();
                command = new ChownRunner(getApplicationContext(), proxyService);
                if (command != null) {
                    command.runChown("chown system:system ", persistPath);
                }
                //copy the factoryPreset file
                //open streams
                try {
                     systemEtcDir = new File(systemEtcPath);
                     in = new FileInputStream(systemEtcDir + File.separator
                     + factoryPresetName + ".xml");
                     out = new FileOutputStream(persistDir + File.separator
                     + factoryPresetName + ".xml");
                     byte[] buffer = new byte[1024];
                     int read;
                     // Copies in 1024-byte chunks until read reports the end of the stream.
                     while ((read = in.read(buffer)) > 0) {
                         out.write(buffer, 0, read);
                     }
                 } finally {
                     in.close();
                     in = null;
                     //flush and close output stream
                     out.close();
                     out = null;
                 }
                 Thread.sleep(50);
                 // The copied file gets the same 770 mode and system owner as the directory.
                 cmd = "chmod 770 " + persistDir + File.separator + factoryPresetName + ".xml";
                 Runtime.getRuntime().exec(cmd);
                 Thread.sleep(50);
                 if (command != null) {
                    command.runChown("chown system:system ", persistDir +
                             File.separator + factoryPresetName + ".xml");
                 }
            }
        } catch (Exception e) {
            Log.e("MXAudioVolUIMgr", "initPersistFiles: the factory preset was not copied", e);
            new File(persistPath + factoryPresetName + ".xml").delete();
        } finally {
            // Only the chown commands above use the proxy. Once unbound it may die, so it is
            // dropped and a later setup waits for a new one.
            if (command != null) {
                // command is set only after the proxy was bound in this call, so the unbind
                // happens only on runs that bound.
                getApplicationContext().unbindService(frameworkHelper.connection);
                FrameworkHelper.proxyInstance = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DebugFlags.logEnabled) {
            Log.d("MXAudioVolUIMgr", "onBind: intent = " + intent);
        }
        // Every bind, whatever the intent, receives the same handler instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugFlags.logEnabled) {
            Log.d("MXAudioVolUIMgr", "onDestroy: ");
        }
    }
}
