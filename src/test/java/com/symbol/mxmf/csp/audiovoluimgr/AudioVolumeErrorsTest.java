/*
 * Checks getErrorMessage across its ranges: plain codes used as indices, the voice call prefix for
 * codes 8 to 11, a stream base plus a level offset, and the fallback text.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioVolumeErrorsTest {

    @Test
    public void mapsPlainCodesStreamBasesAndFallsBack() {
        assertEquals("Profile does not exist", AudioVolumeErrors.getErrorMessage(4));
        assertEquals("ZVC2.X is not installed", AudioVolumeErrors.getErrorMessage(21));
        assertEquals("Voice call stream speaker level error", AudioVolumeErrors.getErrorMessage(8));
        assertEquals("System stream receiver level error", AudioVolumeErrors.getErrorMessage(109));
        assertEquals("Ring stream whs level error", AudioVolumeErrors.getErrorMessage(210));
        assertEquals("Music stream bths level error", AudioVolumeErrors.getErrorMessage(311));
        assertEquals("Alarm stream speaker level error", AudioVolumeErrors.getErrorMessage(408));
        assertEquals("Notification stream speaker level error", AudioVolumeErrors.getErrorMessage(508));
        assertEquals("VSS stream bths level error", AudioVolumeErrors.getErrorMessage(9911));
        // 22 is one past the last message index and below the system base of 100, so no branch
        // matches.
        assertEquals("Invalide Error number :22", AudioVolumeErrors.getErrorMessage(22));
        // 112 is the system base plus 12, one past the highest level code 11, so it also falls
        // back.
        assertEquals("Invalide Error number :112", AudioVolumeErrors.getErrorMessage(112));
    }
}
