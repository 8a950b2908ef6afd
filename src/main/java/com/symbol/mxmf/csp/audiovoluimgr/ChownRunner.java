/*
 * Runs one shell command through the privileged command runner. runChown writes the command into a
 * one-line script in the app's files directory, then asks the IPrivilegedCommandRunner to run it
 * with /system/bin/sh and returns the process id it reports. The runner is kept in a static field,
 * so each construction replaces the runner that every instance uses.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * @brief ChownRunner executing system shell chown command.
 */

public class ChownRunner {
    /**
     * mPrivilegedCommandRunner.
     */
    private static IPrivilegedCommandRunner commandRunner;
    private Context context;

    /**
     * constructor.
     */
    ChownRunner(Context context, IPrivilegedCommandRunner runner) {
        this.context = context;
        this.commandRunner = runner;
    }

    /**
     * run chown.
     * @return the process id, or -1 on failure
     */
    public int runChown(String chown, String fileName) {
        String scriptPath = "chownAudioFiles";
        // The prefix is joined to the file name with no separator, so it must end with a space:
        // "chown system:system " and "a/b" give the line "chown system:system a/b".
        String scriptContent = chown + fileName + "\n";
        try {
            scriptPath = context.getFilesDir().getAbsolutePath() + "/" + scriptPath;
            //Write script to file.
            File scriptFile = new File(scriptPath);
            // Deleting first means the script holds only this call's command.
            scriptFile.delete();
            scriptFile.createNewFile();
            FileWriter fw = new FileWriter(scriptFile);

            //Insert command in file.
            Log.i("MXAudioVolUIMgr", scriptContent);
            fw.write(scriptContent);
            fw.flush();
            fw.close();
            } catch (IOException e) {
                Log.e("MXAudioVolUIMgr", "reducedSettings IOEception exception!", e);
            }
        // Stays -1 when the runner is null or execute throws; a failed script write does not stop
        // the execute attempt.
        int processId = -1;
        try {
            if (commandRunner != null) {
                processId = commandRunner.execute("/system/bin/sh " + scriptPath);
                Log.i("MXAudioVolUIMgr", "processID " + processId);
            } else {
                Log.e("MXAudioVolUIMgr", "mPrivilegedCommandRunner is null!");
            }
        } catch (Exception e) {
            Log.e("MXAudioVolUIMgr", "reducedSettings mPrivilegedCommandRunner exception!", e);
        }
        return processId;
    }
}
