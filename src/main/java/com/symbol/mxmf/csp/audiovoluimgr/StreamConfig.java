/*
 * Collects one stream's settings within a profile: label, icon, control flag and four DeviceVolume
 * entries for receiver (1), speaker (2), wired headset (12) and Bluetooth headset (1008). The
 * level setters pass their text to the matching DeviceVolume and return its code, so UiProfile
 * sees device errors unchanged. The label and icon setters store the text as given and return 0.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import java.util.ArrayList;

// Stream level entry
class StreamConfig {
    final UiProfile uiProfile;
    String profileName;
    String streamLabel;
    String streamIcon;
    int stream;
    int controlParam;
    DeviceVolume speakerVolume;
    DeviceVolume receiverVolume;
    DeviceVolume wiredVolume;
    DeviceVolume bluetoothVolume;
    /**
     * Holds the same four objects as the named fields, in receiver, speaker, wired, Bluetooth
     * order.
     */
    ArrayList<DeviceVolume> devices;

    StreamConfig(UiProfile profile,  String profileName, int stream) {
        this.uiProfile = profile;
        this.devices = new ArrayList<DeviceVolume>();

        this.profileName = profileName;
        this.stream = stream;
        this.streamLabel = null;
        this.streamIcon = null;
        // 1 is the default, also used when the parameter is missing or invalid.
        this.controlParam = 1;
        this.receiverVolume =
            new DeviceVolume(profile, this.profileName, this.stream, 1);
        this.speakerVolume =
            new DeviceVolume(profile, this.profileName, this.stream, 2);
        this.wiredVolume =
            new DeviceVolume(profile, this.profileName, this.stream, 12);
        this.bluetoothVolume =
            new DeviceVolume(profile, this.profileName, this.stream, 1008);

        this.devices.add(receiverVolume);
        this.devices.add(speakerVolume);
        this.devices.add(wiredVolume);
        this.devices.add(bluetoothVolume);
    }

    final int setStreamLabel(String streamLabel) {
        this.streamLabel = streamLabel;
        return 0;
    }

    final int setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
        return 0;
    }

    /**
     * Accepts only 0 or 1 after trimming and always returns 0: " 0 " gives 0, while "2", "-1" and
     * "yes" give 1.
     */
    final int setControlParam(String controlParam) {
        if (controlParam == null || controlParam.isEmpty()) {
            this.controlParam = 1;
            return 0;
        }
        int param = 1;
        controlParam = controlParam.trim();
        try {
            param = Integer.parseInt(controlParam);
            if (param < 0 || param > 1) {
                param = 1;
            }
            this.controlParam = param;
        } catch (NumberFormatException e) {
            this.controlParam = 1;
        }

        return 0;
    }


    /**
     * Returns 0 for accepted or empty text, else the speaker error code from DeviceVolume.
     */
    final int setSpeakerLevel(String speakerLevel) {
        return this.speakerVolume.parseVolumeRange(speakerLevel);
    }

    final int setReceiverLevel(String receiverLevel) {
        return this.receiverVolume.parseVolumeRange(receiverLevel);
    }

    final int setWiredLevel(String wiredLevel) {
        return this.wiredVolume.parseVolumeRange(wiredLevel);
    }

    final int setBluetoothLevel(String btHSLevel) {
        return this.bluetoothVolume.parseVolumeRange(btHSLevel);
    }

    /**
     * Prints the receiver, speaker, wired and Bluetooth entries in that order after the stream
     * fields.
     */
    @Override
    public String toString() {

        String result =  " [ Stream: " + this.stream +
                " StreamLabel: " + this.streamLabel +
                " StreamIcon: " + this.streamIcon +
                " StreamControlParam: " + this.controlParam +
                this.receiverVolume.toString() +
                this.speakerVolume.toString() +
                this.wiredVolume.toString() +
                this.bluetoothVolume.toString() +
                " ] ";

        return result;
    }
}
