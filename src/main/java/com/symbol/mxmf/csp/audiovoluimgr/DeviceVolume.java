/*
 * Holds the volume limits of one stream on one output device. parseVolumeRange fills min, max,
 * preset and current from a "min,max,preset" text, clamping against the per-stream tables in
 * UiProfile. When the text is null or empty it copies those tables' defaults instead. It returns 0
 * on success or an error code built from the stream and the device type. StreamConfig makes four
 * of these per stream, one for each device code 1, 2, 12 and 1008.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.text.TextUtils;

// Volume entry for a stream/device pair
public class DeviceVolume {
    String profileName;
    int deviceType;
    int streamId;
    int minVolume;
    int maxVolume;
    int presetVolume;
    int currentVolume;

    final UiProfile profile;

    /// constructor.
    DeviceVolume(UiProfile profile, String profileName, int streamId, int deviceType) {

        this.profile = profile;
        this.profileName = profileName;
        this.streamId = streamId;
        this.deviceType = deviceType;
    }

    /// parse the volume.
    final int parseVolumeRange(String volumeRange) {
        if (volumeRange != null && !volumeRange.isEmpty()) {
            // Quotes become spaces, which trim then removes from each part, so "\"2,10,6\"" parses
            // like "2,10,6".
            volumeRange = volumeRange.replace('"', ' ');
            String[] range = volumeRange.split(",");

            // Range must contain 3 elements
            if (range.length != 3) {
                return this.errorCode();
            }

            String minStr = range[0].trim();
            String maxStr = range[1].trim();
            String presetStr = range[2].trim();
            int min = 0;
            int max = 0;
            int preset = 0;

            // isDigitsOnly rejects signs, so "-1,5,3" fails here with the device's error code.
            if (!TextUtils.isDigitsOnly(minStr)
                    || !TextUtils.isDigitsOnly(maxStr)
                    || !TextUtils.isDigitsOnly(presetStr)) {
                return this.errorCode();
            }

            // An empty part passes the digit check, and too many digits overflow an int.
            try {
                min = Integer.parseInt(minStr);
                max = Integer.parseInt(maxStr);
                preset = Integer.parseInt(presetStr);
            } catch (NumberFormatException e) {
                return this.errorCode();
            }

            // Values must be within 0..256 and min must not exceed max
            if (min < 0 || min > 256 || max < 0 || max > 256 || min > max) {
                return this.errorCode();
            }

            // Clamp max to the stream limit; a min above max falls back to the stream minimum
            if (this.streamId < UiProfile.streamMaxValues.length) {
                // Example for stream 0 (limits 1 to 5): "3,9,4" gives max 5 and min 3; "6,9,4"
                // also gives max 5, but since 6 > 5 the min falls back to 1. Stream ids that are
                // neither table indexes nor 99 leave min and max untouched.
                this.maxVolume = max > UiProfile.streamMaxValues[this.streamId] ? UiProfile.streamMaxValues[this.streamId] : max;
                this.minVolume = min > this.maxVolume ? UiProfile.streamMinValues[this.streamId] : min;

            } else if (this.streamId == 99) {
                this.maxVolume = max > UiProfile.vvsMax ? UiProfile.vvsMax : max;
                this.minVolume = min > this.maxVolume ? UiProfile.vvsMin : min;
            }

            //If not within valid range then set the midway value based on the valid max & min
            if (preset < this.minVolume || preset > this.maxVolume) {
                // Example for stream 3 (limits 0 to 15): "1,10,20" keeps min 1 and max 10, and
                // preset 20 is out of range, so preset and current become (1 + 10) / 2 = 5 by
                // integer division.
                this.presetVolume = (this.minVolume + this.maxVolume) / 2;
                this.currentVolume = this.presetVolume;
            } else {
                this.presetVolume = preset;
                this.currentVolume = this.presetVolume;
            }

        } else {
            // Missing text is not an error: the stream defaults are used and 0 is returned.
            this.applyDefaults();
        }

        return 0;
    }

    // Apply default valid min/max/preset values
    private void applyDefaults() {
        if (this.streamId < UiProfile.streamMinValues.length) {
            this.minVolume = UiProfile.streamMinValues[this.streamId];
            this.maxVolume = UiProfile.streamMaxValues[this.streamId];
            this.presetVolume = UiProfile.streamPresetValues[this.streamId];
            this.currentVolume = this.presetVolume;
        } else if (this.streamId == 99) {
            this.minVolume = UiProfile.vvsMin;
            this.maxVolume = UiProfile.vvsMax;
            this.presetVolume = UiProfile.vvsPreset;
            this.currentVolume = this.presetVolume;
        }
    }

    /**
     * Builds the error returned for a rejected range; each device type has its own offset, and an
     * unknown type yields UNKNOWN_ERROR.
     */
    private int errorCode() {
        int errorCode = AudioVolumeErrors.Error.UNKNOWN_ERROR;
        // Error code is the stream number times 100 plus a device-specific offset
        switch (this.deviceType) {
            case 1:
                errorCode = this.streamId * AudioVolumeErrors.Error.STREAM_ERROR_MULTIPLIER
                        + AudioVolumeErrors.Error.STREAM_RECEIVER_LEVEL_ERROR;
                return errorCode;
            case 2:
                errorCode = this.streamId * AudioVolumeErrors.Error.STREAM_ERROR_MULTIPLIER
                        + AudioVolumeErrors.Error.STREAM_SPEAKER_LEVEL_ERROR;
                return errorCode;
            case 12:
                errorCode = this.streamId * AudioVolumeErrors.Error.STREAM_ERROR_MULTIPLIER
                        + AudioVolumeErrors.Error.STREAM_WHS_LEVEL_ERROR;
                return errorCode;
            // This case has no return and falls into default, which returns the value just
            // computed.
            case 1008:
                errorCode = this.streamId * AudioVolumeErrors.Error.STREAM_ERROR_MULTIPLIER
                        + AudioVolumeErrors.Error.STREAM_BTHS_LEVEL_ERROR;
            default:
                return errorCode;
        }
    }

    /**
     * Gives the label toString prints for the device code.
     */
    private String deviceName() {
        switch (this.deviceType) {
            case 1:
                return "Receiver";
            case 2:
                return "Speaker";
            case 12:
                return "Wired Headset";
            case 1008:
                return "Bluetooth Headset";
            default:
                return "Unknown Device";
        }
    }
    @Override
    public String toString() {
        String result = " [ Stream: " + this.streamId + " device: " + this.deviceName() +
                " Min: " + this.minVolume + " Max: " + this.maxVolume + " Preset: " +
                this.presetVolume + " Current: " + this.currentVolume + "]";
        return result;
    }
}
