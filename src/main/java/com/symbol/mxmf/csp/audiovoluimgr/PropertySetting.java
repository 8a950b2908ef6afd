/*
 * Runs one shell line with elevated rights by writing it to a script file in the app's private
 * files directory. It then asks the privileged command runner to execute that script with
 * /system/bin/sh. The line is the property name and value joined with no separator, so callers
 * must supply any spacing. The runner passed to the constructor goes into a static field, so the
 * most recently constructed instance's runner is used by all instances.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PropertySetting {

    private static final String TAG = "MXAudioVolUIMgr";
    private Context context;
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner;

    /**
     * PropertySetting
     *
     * @param context
     */
    PropertySetting(Context context, IPrivilegedCommandRunner mPrivilegedCommandRunner) {
        this.context = context;
        this.mPrivilegedCommandRunner = mPrivilegedCommandRunner;
    }

    /**
     * setProperty
     *
     * @param propertyName
     * @param propertyValue
     */
    public int setProperty(String propertyName, String propertyValue) {
        int processID = -1;
        String chownAudioFilesPath = "chownAudioFiles";
        // For example, name "x=" and value "1" give the script line "x=1" followed by a newline.
        String commandString = propertyName + propertyValue + "\n";
        try {
            FileWriter chownAudio = null;
            File chownAudioFile = null;
            chownAudioFilesPath = context.getFilesDir().getAbsolutePath() + "/" + chownAudioFilesPath;
            chownAudioFile = new File(chownAudioFilesPath);
            // Deleting first means the script holds only this call's command, not an earlier one.
            chownAudioFile.delete();
            chownAudioFile.createNewFile();
            chownAudio = new FileWriter(chownAudioFile);
            Log.i(TAG, commandString);
            chownAudio.write(commandString);
            chownAudio.flush();
            chownAudio.close();
        } catch (IOException io) {
            Log.e(TAG, "reducedSettings IOEception exception!", io);
        }
            // This step runs even when writing the script failed, so the runner may be given a
            // missing or older file.
            try {
                if (mPrivilegedCommandRunner != null) {
                    // The runner is handed a command string naming the script path; whatever it
                    // returns is logged and returned as processID.
                    processID = mPrivilegedCommandRunner.execute("/system/bin/sh " + chownAudioFilesPath);
                    Log.i(TAG, "processID " + processID);
                } else {
                    Log.e(TAG, "mPrivilegedCommandRunner is null!");
                }
            } catch (Exception e) {
                Log.e(TAG, "reducedSettings mPrivilegedCommandRunner exception!", e);
            }
        // Stays -1 when the runner is null or execute throws; otherwise it is the value execute
        // returned.
        return processID;
    }
}
