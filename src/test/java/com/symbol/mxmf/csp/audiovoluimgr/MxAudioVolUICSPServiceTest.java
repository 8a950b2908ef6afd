/*
 * Drives the service end to end through HostExample, which starts and binds it and passes each
 * request from a separate thread. Requests are built as provisioning XML with p and c, and the
 * tests check the response text plus what the service leaves behind: rows in the three provider
 * tables on SDK 35, files under the persist folder on SDK 22, and the broadcasts and service
 * starts aimed at the volume-control app. Each test calls host.start first, since that clears the
 * persist folder and sets SDK level, caller and installed packages.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MxAudioVolUICSPServiceTest {
    private static final String MXMF = "com.symbol.mxmf";
    /**
     * A lone CurrentUIProfile inside AudioVolUIMgr is answered with the active profile's name.
     */
    private static final String QUERY = c("AudioVolUIMgr", c("CurrentUIProfile"));
    /**
     * JUnit builds a new test instance for each method, so each test gets its own host and device
     * record from start.
     */
    private final HostExample host = new HostExample();

    private static String p(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private static String c(String type, String... body) {
        return "<characteristic type=\"" + type + "\">" + String.join("", body) + "</characteristic>";
    }

    /**
     * Wraps the characteristics in one wap-provisioningdoc and returns the service's response
     * text.
     */
    private String send(String... characteristics) throws Exception {
        return host.send("<wap-provisioningdoc>" + String.join("", characteristics) + "</wap-provisioningdoc>");
    }

    /** Adds a profile: one AudioVolUIMgr holds a CurrentUIProfile, the second the UIProfile. */
    private String add(String name, String... streamParms) throws Exception {
        // UIProfileAction 1 adds; the stream parms follow ProfileName inside the same UIProfile.
        return send(c("AudioVolUIMgr", c("CurrentUIProfile")), c("AudioVolUIMgr", p("UIProfileAction", "1"),
                c("UIProfile", p("ProfileName", name) + String.join("", streamParms))));
    }

    private String delete(String name) throws Exception {
        // UIProfileAction 2 deletes, and here the UIProfile sits at the top level with no
        // AudioVolUIMgr around it.
        return send(c("UIProfile", p("UIProfileAction", "2"), p("ProfileName", name)));
    }

    /**
     * CurrentProfileAction 1 makes the named profile active; with option 1 no adjustVolume
     * broadcast follows, with 0 one does.
     */
    private String setCurrent(String name, String option) throws Exception {
        return send(c("CurrentUIProfile", p("CurrentProfileAction", "1"), p("CurrentProfileName", name),
                p("SetCurrentProfileOption", option)));
    }

    /**
     * The three tables share the profile_name column, so this filter counts rows of any of them.
     */
    private static int rows(Uri table, String profileName) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, "profile_name = ?", new String[] {profileName}, null).getCount();
    }

    /**
     * Fails unless exactly one profile row carries active_profile = 1.
     */
    private static String active() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ProfilesUri.uri, new String[] {"profile_name"}, "active_profile = 1", null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /**
     * Broadcasts add up over the whole test, so the last belongs to the latest request; an empty
     * list throws.
     */
    private Intent lastBroadcast() {
        List<Intent> broadcasts = host.device.getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void answersTheActiveProfileToALoneCurrentUIProfile() throws Exception {
        host.start(MXMF, true, 35);
        // factoryPreset is active right after start.
        assertTrue(send(QUERY).contains(p("CurrentProfileName", "factoryPreset")));
        String other = send(c("AudioVolUIMgr", c("UIProfile")));
        // An AudioVolUIMgr holding only an empty UIProfile is expected to come back as a query
        // error.
        assertTrue(other, other.contains("Query Error") && other.contains("Characteristic Types is not AudioVolUIMgr"));
    }

    @Test
    public void answersTheVersionNameOfItsManifest() throws Exception {
        host.start(MXMF, true, 35);
        // An empty Version parm gets the version name, and the characteristic carries 4.4, the DSD
        // version the newer-version test goes above.
        assertEquals("<wap-provisioningdoc><characteristic type=\"AudioVolUIMgr\" version=\"4.4\">"
                + p("Version", "1.0") + "</characteristic></wap-provisioningdoc>",
                send(c("AudioVolUIMgr", p("Version", ""))));
    }

    @Test
    public void addsAProfileToAllThreeTablesAndReplacesIt() throws Exception {
        host.start(MXMF, true, 35);
        // One stream gives one stream row and four device-volume rows; the ICON parm adds no rows.
        String response = add("Work", p("STREAM_RING_SPK_LEVEL", "1,7,5"), p("STREAM_RING_ICON", "bell"));
        assertFalse(response, response.contains("error"));
        assertEquals(1, rows(ProfilesUri.uri, "Work"));
        assertEquals(1, rows(ProfileStreamsUri.uri, "Work"));
        assertEquals(4, rows(StreamDeviceVolumeUri.uri, "Work"));
        // Adding the same name again replaces the profile: only the two new streams remain, 2 × 4
        // = 8 device rows, and factoryPreset stays active.
        add("Work", p("STREAM_MUSIC_SPK_LEVEL", "1,7,5"), p("STREAM_ALARM_SPK_LEVEL", "1,7,5"));
        assertEquals(1, rows(ProfilesUri.uri, "Work"));
        assertEquals(2, rows(ProfileStreamsUri.uri, "Work"));
        assertEquals(8, rows(StreamDeviceVolumeUri.uri, "Work"));
        assertEquals("factoryPreset", active());
    }

    @Test
    public void refusesTheFactoryPresetNameAndABadLevel() throws Exception {
        host.start(MXMF, true, 35);
        // FactoryPreset differs from factoryPreset only in case and is still refused.
        assertTrue(add("FactoryPreset", p("STREAM_RING_SPK_LEVEL", "1,7,5")).contains("Can not add factory profile"));
        // A min above max and an empty field both give 208, ring base plus speaker code, and leave
        // no Work row.
        assertTrue(add("Work", p("STREAM_RING_SPK_LEVEL", "9,1,1")).contains("Ring stream speaker level error"));
        assertTrue(add("Work", p("STREAM_RING_SPK_LEVEL", "1,,5")).contains("Ring stream speaker level error"));
        assertEquals(0, rows(ProfilesUri.uri, "Work"));
    }

    @Test
    public void deletesAProfileWithItsStreamsButNotTheFactoryPreset() throws Exception {
        host.start(MXMF, true, 35);
        add("Work", p("STREAM_RING_SPK_LEVEL", "1,7,5"));
        assertFalse(delete("Work").contains("error"));
        assertEquals(0, rows(ProfilesUri.uri, "Work") + rows(ProfileStreamsUri.uri, "Work")
                + rows(StreamDeviceVolumeUri.uri, "Work"));
        // A second delete of the same name finds nothing.
        assertTrue(delete("Work").contains("Profile does not exist"));
        assertTrue(delete("factoryPreset").contains("Can not delete factor profile"));
        assertEquals(1, rows(ProfilesUri.uri, "factoryPreset"));
    }

    @Test
    public void setsTheCurrentProfileAndAdjustsTheVolumeUnlessTheOptionIsOne() throws Exception {
        host.start(MXMF, true, 35);
        add("Work", p("STREAM_RING_SPK_LEVEL", "1,7,5"));
        // Option 1 changes the active profile with no broadcast.
        setCurrent("Work", "1");
        assertEquals("Work", active());
        assertTrue(host.device.getBroadcastIntents().isEmpty());
        setCurrent("factoryPreset", "0");
        assertEquals("factoryPreset", active());
        assertEquals("factoryPreset", lastBroadcast().getStringExtra("adjustVolume"));
        assertTrue(setCurrent("Home", "1").contains("Profile does not exist"));
        // A CurrentProfileAction without CurrentProfileName gets the text of code 15.
        assertTrue(send(c("AudioVolUIMgr", p("CurrentProfileAction", "1")))
                .contains("Current profile action is Null"));
    }

    @Test
    public void resetsTheVolumeOrGoesBackToTheFactoryPreset() throws Exception {
        host.start(MXMF, true, 35);
        // Action 2 broadcasts adjustVolume with "Active" rather than a profile name.
        send(c("AudioVolUIMgr", p("CurrentProfileAction", "2")));
        assertEquals("Active", lastBroadcast().getStringExtra("adjustVolume"));
        add("Work", p("STREAM_RING_SPK_LEVEL", "1,7,5"));
        setCurrent("Work", "1");
        // The spaces around 3 are expected to be trimmed; the action makes factoryPreset active
        // and broadcasts its name.
        send(c("AudioVolUIMgr", p("CurrentProfileAction", " 3 ")));
        assertEquals("factoryPreset", active());
        assertEquals("factoryPreset", lastBroadcast().getStringExtra("adjustVolume"));
        assertTrue(send(c("AudioVolUIMgr", p("CurrentProfileAction", "4")))
                .contains("Invalid current profile action"));
    }

    @Test
    public void setsTheRingerMode() throws Exception {
        host.start(MXMF, true, 35);
        // Request value 2 is sent as setRingerMode 1 and 0 as 2; 4 is refused without a broadcast,
        // leaving two.
        send(c("AudioVolUIMgr", p("MuteVibrateState", "2")));
        assertEquals(1, lastBroadcast().getIntExtra("setRingerMode", -1));
        send(c("AudioVolUIMgr", p("MuteVibrateState", "0")));
        assertEquals(2, lastBroadcast().getIntExtra("setRingerMode", -1));
        assertTrue(send(c("AudioVolUIMgr", p("MuteVibrateState", "4"))).contains("Invalid Ringer mode"));
        assertEquals(2, host.device.getBroadcastIntents().size());
    }

    @Test
    public void needsTheVolumeControlApp() throws Exception {
        host.start(MXMF, false, 35);
        // Without the volume-control package an add fails, and the query answers "null" as the
        // name.
        assertTrue(add("Work", p("STREAM_RING_SPK_LEVEL", "1,7,5")).contains("ZVC2.X is not installed"));
        assertTrue(send(QUERY).contains(p("CurrentProfileName", "null")));
    }

    @Test
    public void answersOnlyTheHostFramework() throws Exception {
        // start registers this name for the calling uid; any package but the host framework is
        // refused before anything is broadcast.
        host.start("com.example.other", true, 35);
        String response = send(c("AudioVolUIMgr", p("MuteVibrateState", "1")));
        assertTrue(response, response.contains("Permission Error") && response.contains("com.example.other is Unauthorized!"));
        assertTrue(host.device.getBroadcastIntents().isEmpty());
    }

    @Test
    public void refusesANewerDsdVersionAndMalformedXml() throws Exception {
        host.start(MXMF, true, 35);
        // This characteristic has no wap-provisioningdoc around it; 4.5 is above the supported
        // 4.4.
        String newer = send("<characteristic type=\"AudioVolUIMgr\" version=\"4.5\">" + p("MuteVibrateState", "1")
                + "</characteristic>");
        assertTrue(newer, newer.contains("The DSD version is higher than current supported DSD"));
        assertTrue(host.send("<wap-provisioningdoc><characteristic").contains("Input xml is wrong."));
        assertTrue(host.device.getBroadcastIntents().isEmpty());
    }

    @Test
    public void turnsDebugLoggingOnAndOffByTheLogDExtra() throws Exception {
        host.start(MXMF, true, 35);
        host.extras.put("LogD", "false");
        send(QUERY);
        assertFalse(DebugFlags.logEnabled);
        host.extras.put("LogD", "TRUE");
        send(QUERY);
        assertTrue(DebugFlags.logEnabled);
    }

    @Test
    public void setsUpThePersistFolderBeforeAndroidM() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        host.start(MXMF, true, 22);
        // Output is captured only around the first query, the one expected to create the persist
        // folder and run the chown through the command service bound in start.
        System.setOut(new PrintStream(printed, true));
        try {
            // Before Android 6.0 no active file exists yet, so the name is "null".
            assertTrue(send(QUERY).contains(p("CurrentProfileName", "null")));
        } finally {
            System.setOut(stdout);
        }
        String preset = HostExample.PERSIST + "factoryPreset.xml";
        // The factory preset is copied byte for byte from the systemEtcPath set in start.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/etc/factoryPreset.xml"))),
                new String(Files.readAllBytes(Paths.get(preset))));
        assertTrue(printed.toString().contains("chown system:system " + preset));
        // The spaces and newline around Work are expected to be trimmed when the active file is
        // read.
        Files.write(Paths.get(HostExample.PERSIST + "active"), " Work \n".getBytes());
        assertTrue(send(QUERY).contains(p("CurrentProfileName", "Work")));
    }

    @Test
    public void keepsProfilesAsFilesBeforeAndroidM() throws Exception {
        host.start(MXMF, true, 22);
        File work = new File(HostExample.PERSIST + "Work.xml");
        String request = c("AudioVolUIMgr", p("UIProfileAction", "1"), c("CurrentUIProfile"),
                c("UIProfile", p("ProfileName", "Work")));
        send(request);
        assertTrue(new String(Files.readAllBytes(work.toPath())).contains(p("ProfileName", "Work")));
        // Started intents without a component are skipped until the one for the volume-control
        // app's service, whose data extra holds the whole request.
        Intent forwarded = host.device.getNextStartedService();
        while (forwarded.getComponent() == null) {
            forwarded = host.device.getNextStartedService();
        }
        assertEquals("com.symbol.zebravolumecontrol.ZVCService", forwarded.getComponent().getClassName());
        assertTrue(forwarded.getStringExtra("data").contains(request));

        send(c("AudioVolUIMgr", p("UIProfileAction", "2"), c("UIProfile", p("ProfileName", "Work")),
                c("CurrentUIProfile")));
        // Delete removes the file and forwards the request with action "2", without a broadcast.
        assertFalse(work.exists());
        assertTrue(host.device.getNextStartedService().getStringExtra("data").contains("\"2\""));
        assertTrue(host.device.getBroadcastIntents().isEmpty());

        String set = c("CurrentUIProfile", p("CurrentProfileAction", "1"), p("CurrentProfileName", "Work"));
        // Before Android 6.0, setting the current profile goes out as a broadcast holding the
        // request XML, and no service is started.
        send(set);
        assertTrue(lastBroadcast().getStringExtra("xml").contains(set));
        assertNull(host.device.getNextStartedService());
    }

    @Test
    public void refusesProfileFilesOutsideThePersistFolder() throws Exception {
        host.start(MXMF, true, 22);
        // The first query creates the persist folder, whose parent holds the outside file.
        send(QUERY);
        File outside = new File("target/persist/outside.xml");
        Files.write(outside.toPath(), "keep".getBytes());
        // A name with ../ would reach outside the persist folder; add and delete are both refused
        // and the file keeps its text.
        assertTrue(send(c("AudioVolUIMgr", p("UIProfileAction", "1"), c("CurrentUIProfile"),
                c("UIProfile", p("ProfileName", "../outside")))).contains("Cannot create new audio profile"));
        assertTrue(send(c("AudioVolUIMgr", p("UIProfileAction", "2"), c("UIProfile", p("ProfileName", "../outside")),
                c("CurrentUIProfile"))).contains("Remove Audio Profile Error"));
        assertEquals("keep", new String(Files.readAllBytes(outside.toPath())));
    }
}
