package com.symbol.mxmf.csp.audiovoluimgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;

import com.symbol.mxmf.XmlRequestHandler;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.PrintingCommandRunner;
import com.symbol.zebravolumecontrol.ZvcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The host framework's part: sets up what the device holds, starts and binds
 * MxAudioVolUICSPService, hands it each request file from a binder thread of its own, and prints
 * the response and what the service sent to the volume-control app. Options, as system
 * properties: requests (files, comma-separated), caller (the calling package, default
 * com.symbol.mxmf), zvcInstalled (false leaves the volume-control app out), logD (the LogD
 * extra), sdk (22 runs the path before Android 6.0, with profiles as files under target/), active
 * (before Android 6.0, the active profile's name, written to the active file as the volume-control
 * app does).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    static final String ZVC = "com.symbol.zebravolumecontrol";
    static final String PERSIST = "target/persist/audiovoluimgr/";

    final Map<String, String> extras = new HashMap<String, String>();
    ShadowApplication device;
    private XmlRequestHandler binder;

    @Test
    public void run() throws Exception {
        start(System.getProperty("caller", "com.symbol.mxmf"),
                !"false".equals(System.getProperty("zvcInstalled")), Integer.getInteger("sdk", 35));
        if (System.getProperty("logD") != null) {
            extras.put("LogD", System.getProperty("logD"));
        }
        if (System.getProperty("active") != null) {
            new File(PERSIST).mkdirs();
            Files.write(Paths.get(PERSIST, "active"), System.getProperty("active").getBytes());
        }
        for (String file : System.getProperty("requests").split(",")) {
            System.out.println("== " + file + "\nresponse: " + send(new String(Files.readAllBytes(Paths.get(file)))));
            report();
        }
    }

    /**
     * Sets up the device (volume-control provider and app, the caller's package, the privileged
     * command service), then starts and binds the service.
     */
    void start(String caller, boolean zvcInstalled, int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        File persist = new File(PERSIST);
        for (File file : persist.exists() ? persist.listFiles() : new File[0]) {
            file.delete();
        }
        persist.delete();
        MxAudioVolUICSPService.persistPath = PERSIST;
        MxAudioVolUICSPService.zvcDataDir = PERSIST;
        MxAudioVolUICSPService.systemEtcPath = "stubs/etc/";

        Application application = RuntimeEnvironment.getApplication();
        device = shadowOf(application);
        Robolectric.setupContentProvider(ZvcProvider.class, ZVC);
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        if (zvcInstalled) {
            PackageInfo zvc = new PackageInfo();
            zvc.packageName = ZVC;
            zvc.applicationInfo = new ApplicationInfo();
            zvc.applicationInfo.packageName = ZVC;
            packageManager.installPackage(zvc);
        }
        packageManager.setNameForUid(Binder.getCallingUid(), caller);
        String runner = IPrivilegedCommandRunner.class.getName();
        Intent bind = new Intent(runner).setPackage(IPrivilegedCommandRunner.class.getPackage().getName());
        device.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(bind.getPackage(), runner), new PrintingCommandRunner());

        binder = (XmlRequestHandler) Robolectric.buildService(MxAudioVolUICSPService.class).create().get()
                .onBind(new Intent());
    }

    /**
     * Hands one request to the service from another thread, as the host's binder thread does,
     * while this thread keeps the main looper running.
     */
    String send(String xml) throws Exception {
        FutureTask<String> call = new FutureTask<String>(() -> binder.processXmlRequest(xml, extras));
        new Thread(call).start();
        while (!call.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return call.get();
    }

    private void report() throws Exception {
        for (Intent broadcast : device.getBroadcastIntents()) {
            System.out.println("broadcast to " + broadcast.getPackage() + ": " + broadcast.getExtras());
        }
        device.clearBroadcastIntents();
        for (Intent started; (started = device.getNextStartedService()) != null; ) {
            System.out.println("service " + started + ": " + started.getExtras());
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (Uri table : new Uri[] {ProfilesUri.uri, ProfileStreamsUri.uri, StreamDeviceVolumeUri.uri}) {
                Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
                while (rows.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(rows, row);
                    System.out.println(table.getLastPathSegment() + ": " + row);
                }
                rows.close();
            }
        } else {
            File[] files = new File(PERSIST).exists() ? new File(PERSIST).listFiles() : new File[0];
            Arrays.sort(files);
            for (File file : files) {
                System.out.println("file " + file + ":\n" + new String(Files.readAllBytes(file.toPath())));
            }
        }
    }
}
