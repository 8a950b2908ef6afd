/*
 * Tests how UiProfile reads a UIProfile characteristic. parseProfileSettings keeps accepted values
 * of five display settings and sets refused ones to -1, still returning 0. initialize builds a
 * StreamConfig for each stream named in the parms, with label, icon and levels, and stops at the
 * first bad level, returning its code.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import static org.junit.Assert.assertEquals;

import com.symbol.xml.dom.XmlDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiProfileTest {

    /**
     * Parms must come as name, value pairs; an odd count reads past the array end.
     */
    private static XmlDocument profileDoc(String... parms) {
        StringBuilder xml = new StringBuilder("<characteristic type=\"UIProfile\">");
        for (int i = 0; i < parms.length; i += 2) {
            xml.append("<parm name=\"").append(parms[i]).append("\" value=\"").append(parms[i + 1]).append("\"/>");
        }
        return new XmlDocument(xml.append("</characteristic>").toString());
    }

    @Test
    public void keepsAcceptedProfileSettings() {
        UiProfile profile = new UiProfile("Work");
        // " 2 " is kept as 2, so values are trimmed before parsing.
        assertEquals(0, profile.parseProfileSettings(profileDoc("StreamToControl", "99", "PanelPosition", " 2 ",
                "ShowRingingTlbrVp", "1", "ShowRingingTlbrSettings", "0", "AllowProfileSelection", "1")));
        assertEquals(99, profile.streamToControl);
        assertEquals(2, profile.panelPosition);
        assertEquals(1, profile.showRingingVp);
        assertEquals(0, profile.showRingingSettings);
        assertEquals(1, profile.allowProfileSelection);
    }

    @Test
    public void turnsRejectedProfileSettingsToMinusOne() {
        UiProfile profile = new UiProfile("Work");
        // Valid values are set first so the -1s below can only come from refusal.
        profile.parseProfileSettings(profileDoc("StreamToControl", "99", "PanelPosition", "1",
                "ShowRingingTlbrVp", "1", "ShowRingingTlbrSettings", "1", "AllowProfileSelection", "0"));
        // Every value here is refused, yet the parse still returns 0.
        assertEquals(0, profile.parseProfileSettings(profileDoc("StreamToControl", "6", "PanelPosition", "3",
                "ShowRingingTlbrVp", "x", "ShowRingingTlbrSettings", "2", "AllowProfileSelection", "-1")));
        assertEquals(-1, profile.streamToControl);
        assertEquals(-1, profile.panelPosition);
        assertEquals(-1, profile.showRingingVp);
        assertEquals(-1, profile.showRingingSettings);
        assertEquals(-1, profile.allowProfileSelection);
    }

    @Test
    public void readsEachDefinedStreamWithItsLabelAndIcon() {
        UiProfile profile = new UiProfile("Work");
        // Label and icon alone are enough to add the ring stream; the VVS prefix maps to stream
        // 99, whose error base is 99 × 100 = 9900.
        assertEquals(0, profile.initialize(profileDoc("STREAM_RING_LABEL", "Ringer", "STREAM_RING_ICON", "bell",
                "STREAM_VVS_SPK_LEVEL", "0,9,4")));
        assertEquals(2, profile.streamConfigs.size());
        StreamConfig ring = profile.streamConfigs.get(0);
        assertEquals(2, ring.stream);
        assertEquals("Ringer", ring.streamLabel);
        assertEquals("bell", ring.streamIcon);
        assertEquals(99, profile.streamConfigs.get(1).stream);
        assertEquals(4, profile.streamConfigs.get(1).speakerVolume.presetVolume);
    }

    @Test
    public void needsAStreamAndStopsAtABadLevel() {
        // ProfileName names no stream, so initialize returns 7.
        assertEquals(7, new UiProfile("Work").initialize(profileDoc("ProfileName", "Work")));
        UiProfile profile = new UiProfile("Work");
        // 309 is music base 300 plus receiver code 9; the ring stream read before it stays, and
        // the alarm stream after it is not added.
        assertEquals(309, profile.initialize(profileDoc("STREAM_RING_SPK_LEVEL", "0,7,5",
                "STREAM_MUSIC_RCVR_LEVEL", "9,1,1", "STREAM_ALARM_SPK_LEVEL", "0,7,5")));
        assertEquals(1, profile.streamConfigs.size());
    }
}
