/*
 * Exercises range parsing for one device volume and the codes a stream returns when a range is
 * refused. A range is "min,max,preset"; the tests expect limits clamped to each stream, an
 * out-of-range preset replaced by the midpoint, stream defaults for an empty range, and the
 * current volume equal to the preset.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceVolumeTest {
    private final UiProfile profile = new UiProfile("Work");

    /**
     * parseVolumeRange returns 0 on success, so any other code fails the test here.
     */
    private DeviceVolume parsed(int stream, String range) {
        DeviceVolume device = new DeviceVolume(profile, "Work", stream, 2);
        assertEquals(0, device.parseVolumeRange(range));
        return device;
    }

    private void assertLevels(DeviceVolume device, int min, int max, int preset) {
        assertEquals(min, device.minVolume);
        assertEquals(max, device.maxVolume);
        assertEquals(preset, device.presetVolume);
        assertEquals(preset, device.currentVolume);
    }

    @Test
    public void rejectsMalformedRangesWithTheCodeOfStreamAndDevice() {
        StreamConfig ring = new StreamConfig(profile, "Work", 2);
        // Ring is stream 2, so each device's level code lands on base 200: speaker 8, receiver 9,
        // wired 10, bluetooth 11.
        assertEquals(208, ring.setSpeakerLevel("1,2"));
        assertEquals(209, ring.setReceiverLevel("1,2,3,4"));
        assertEquals(210, ring.setWiredLevel("1,x,3"));
        assertEquals(211, ring.setBluetoothLevel("-1,2,3"));
        StreamConfig voiceCall = new StreamConfig(profile, "Work", 0);
        assertEquals(8, voiceCall.setSpeakerLevel("0,257,3"));
        assertEquals(9908, new StreamConfig(profile, "Work", 99).setSpeakerLevel("5,4,4"));
        assertEquals(13, new DeviceVolume(profile, "Work", 1, 7).parseVolumeRange("1"));
    }

    @Test
    public void clampsToTheStreamLimitsAndCentresAnOutOfRangePreset() {
        assertLevels(parsed(0, "10,12,3"), 1, 5, 3);
        assertLevels(parsed(1, "\"0,7,9\""), 0, 7, 3);
        // Stream 99 caps max at 10, so 2,20,15 becomes 2..10 and the preset 15, now outside,
        // becomes (2 + 10) / 2 = 6; in the next line min 12 cannot sit under that cap, so the
        // range is expected to become 0..10 with preset 5.
        assertLevels(parsed(99, "2,20,15"), 2, 10, 6);
        assertLevels(parsed(99, "12,20,11"), 0, 10, 5);
        assertLevels(parsed(3, " 2 , 9 , 4 "), 2, 9, 4);
    }

    @Test
    public void appliesTheStreamDefaultsToAnEmptyRange() {
        assertLevels(parsed(3, null), 0, 15, 11);
        assertLevels(parsed(99, ""), 0, 10, 7);
    }

    @Test
    public void keepsTheControlParameterAtOneUnlessZeroIsGiven() {
        StreamConfig stream = new StreamConfig(profile, "Work", 2);
        stream.setControlParam(" 0 ");
        assertEquals(0, stream.controlParam);
        // Each pass first sets 0 so that the expected 1 can only come from the other value, blank
        // and null included.
        for (String other : new String[] {"2", "-1", "x", "", null}) {
            stream.setControlParam("0");
            stream.setControlParam(other);
            assertEquals(1, stream.controlParam);
        }
    }
}
