/*
 * Turns the parameters of one request's DataModel into a volume UI profile. initialize visits the
 * seven stream names in order, reads each one's STREAM_ parameters and, when any is set, builds a
 * StreamConfig whose four device levels must all parse; the first hard error stops the walk.
 * parseProfileSettings separately reads the panel and toolbar settings, keeping -1 for any value
 * that is absent or invalid. The static limit tables here are read by DeviceVolume when it clamps
 * or defaults a level.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.util.Log;

import com.symbol.dsd.model.DataModel;
import com.symbol.dsd.model.DataModelHelper;

import java.util.ArrayList;
import java.util.HashMap;

/// UiProfile entry
class UiProfile {
    private static String profileNameKey = "ProfileName";
    private static String streamToControlKey = "StreamToControl";
    private static String panelPositionKey = "PanelPosition";
    private static String showRingingVpKey = "ShowRingingTlbrVp";
    private static String showRingingSettingsKey = "ShowRingingTlbrSettings";
    private static String allowProfileSelectionKey = "AllowProfileSelection";

    /**
     * Indexed by stream id. Parsing reaches only ids 0 to 5, since the other stream, VVS, is 99
     * and uses the vvs values below. Example: MUSIC (3) has range 0 to 15 with preset 11.
     */
    static int[] streamMaxValues = {5, 7, 7, 15, 7, 7, 15, 7, 15, 15};
    static int[] streamMinValues = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0};
    static int[] streamPresetValues = {4, 7, 5, 11, 6, 5, 7, 7, 11, 11};
    /**
     * Limits for stream id 99, which lies past the end of the tables above.
     */
    static int vvsMin = 0;
    static int vvsMax = 10;
    static int vvsPreset = 7;

    // List all the stream type keys
    private static final String[] streamNames = {
        "VOICECALL",
        "SYSTEM",
        "RING",
        "MUSIC",
        "ALARM",
        "NOTIFICATION",
        "VVS"
    };

    /**
     * Used by position in parseStream: control, label, icon, then speaker, receiver, wired and
     * Bluetooth levels. Each is appended to "STREAM_" and the stream name, e.g.
     * "STREAM_MUSIC_SPK_LEVEL".
     */
    private static final String[] streamKeySuffixes = {
        "_Ctrl",
        "_LABEL",
        "_ICON",
        "_SPK_LEVEL",
        "_RCVR_LEVEL",
        "_WHS_LEVEL",
        "_BTHS_LEVEL"
    };

    // Lookup map from AudioVolumeType stream type names to indexes
    private final HashMap streamIndexes = new StreamIndexMap(this);

    // General profile config items
    String profileName;
    ArrayList<StreamConfig> streamConfigs;
    /**
     * Set to 0 here and not changed in this class.
     */
    int activeProfile;
    int streamToControl;
    int panelPosition;
    int showRingingVp;
    int showRingingSettings;
    int allowProfileSelection;

    /// Constructor
    UiProfile(String profileName) {
        if (DebugFlags.logEnabled) {
            Log.d("UiProfile", "UiProfile ProfileName " + profileName);
        }
        this.profileName = profileName;
        this.streamConfigs = new ArrayList<StreamConfig>();
        this.activeProfile = 0;
        // -1 means not set; parseProfileSettings replaces it only with a valid value.
        this.streamToControl = -1;
        this.panelPosition = -1;
        this.showRingingVp = -1;
        this.showRingingSettings = -1;
        this.allowProfileSelection = -1;
    }

    /**
     * Returns 0 when the stream is added or the name is null or empty, and
     * PROFILE_STREAM_NULL_ERROR when none of its seven parameters is set. Otherwise it returns the
     * first error found.
     */
    private int parseStream(DataModel model, String streamName) {
        int errorCode = 0;

        // A null profile name makes every stream fail, so initialize stops at VOICECALL with
        // PROFILE_NAME_NULL_ERROR.
        if (this.profileName != null) {
            if (streamName != null && !streamName.isEmpty()) {
                if (!this.streamIndexes.containsKey(streamName)) {
                    // Invalid input parameter
                    errorCode = AudioVolumeErrors.Error.INVALID_STREAM_ERROR;
                } else {
                    // The raw map returns Object; the cast unboxes the stored Integer.
                    int streamIndex = (int)this.streamIndexes.get(streamName);

                    // A stream is defined if at least one of its parameters
                    // is defined.  Otherwise, if no stream parameters are
                    // defined, the stream is treated as not defined.
                    String streamDefined = null;
                    String streamControlParam = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[0]);
                    String streamLabel = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[1]);
                    String streamIcon = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[2]);
                    String spkLevel = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[3]);
                    String rcvrLevel = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[4]);
                    String whsLevel = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[5]);
                    String btHsLevel = DataModelHelper.getParmValue(model, "STREAM_" + streamName + this.streamKeySuffixes[6]);

                    // The nested checks pick the first non-empty parameter in suffix order; only
                    // whether one exists matters, not its value.
                    if (streamControlParam == null || streamControlParam.isEmpty()) {
                        if (streamLabel == null || streamLabel.isEmpty()) {
                            if (streamIcon == null || streamIcon.isEmpty()) {
                                if (spkLevel == null || spkLevel.isEmpty()) {
                                    if (rcvrLevel == null || rcvrLevel.isEmpty()) {
                                        if (whsLevel == null || whsLevel.isEmpty()) {
                                            if (btHsLevel == null || btHsLevel.isEmpty()) {
                                                streamDefined = null;
                                            } else {
                                                streamDefined = btHsLevel;
                                            }
                                        } else {
                                            streamDefined = whsLevel;
                                        }
                                    } else {
                                        streamDefined = rcvrLevel;
                                    }
                                } else {
                                    streamDefined = spkLevel;
                                }
                            } else {
                                streamDefined = streamIcon;
                            }
                        } else {
                            streamDefined = streamLabel;
                        }
                    } else {
                        streamDefined = streamControlParam;
                    }

                    if (streamDefined != null && !streamDefined.isEmpty()) {
                        StreamConfig streamConfig =
                                new StreamConfig(this, this.profileName, streamIndex);

                        // Ignore parsing errors for the optional items
                        streamConfig.setControlParam(streamControlParam);
                        // Label and icon are stored as given, and a bad control value has already
                        // fallen back to 1 inside its setter.
                        streamConfig.setStreamLabel(streamLabel);
                        streamConfig.setStreamIcon(streamIcon);

                        // Speaker Level is required
                        errorCode = streamConfig.setSpeakerLevel(spkLevel);
                        // An empty level still returns 0 because DeviceVolume applies the stream
                        // defaults, so a stream given only a label gets default levels on all four
                        // devices. The first failing device ends the chain and its code is
                        // returned; e.g. bad speaker text on MUSIC returns stream 3's speaker
                        // error, and the stream is not added.
                        if (errorCode == 0) {
                            // Receiver Level is required
                            errorCode = streamConfig.setReceiverLevel(rcvrLevel);
                            if (errorCode == 0) {
                                // Wired Level is required
                                errorCode = streamConfig.setWiredLevel(whsLevel);
                                if (errorCode == 0) {
                                    // BT headset Level is required
                                    errorCode = streamConfig.setBluetoothLevel(btHsLevel);
                                    if (errorCode == 0) {
                                        this.streamConfigs.add(streamConfig);
                                    }
                                }
                            }
                        }
                    } else {
                        // No stream parameters were specified, the stream is not defined.
                        errorCode = AudioVolumeErrors.Error.PROFILE_STREAM_NULL_ERROR;
                    }
                }
            }
        } else {
            // Profile name is required for a stream
            errorCode = AudioVolumeErrors.Error.PROFILE_NAME_NULL_ERROR;
        }

        return errorCode;
    }

    /**
     * Always returns 0; each setting is parsed from its trimmed text and left unchanged when
     * absent or empty.
     */
    int parseProfileSettings(DataModel model) {
        int errorCode = -1;

        // Fetch the profile settings items
        String streamToControl = DataModelHelper.getParmValue(model, UiProfile.streamToControlKey);
        String panelPosition = DataModelHelper.getParmValue(model, UiProfile.panelPositionKey);
        String showRingingVp = DataModelHelper.getParmValue(model, UiProfile.showRingingVpKey);
        String showRingingSettings = DataModelHelper.getParmValue(model, UiProfile.showRingingSettingsKey);
        String allowProfileSelection = DataModelHelper.getParmValue(model, UiProfile.allowProfileSelectionKey);

        if (streamToControl != null && !streamToControl.isEmpty()) {
            streamToControl = streamToControl.trim();
            try {
                this.streamToControl = Integer.parseInt(streamToControl);
            } catch (NumberFormatException e) {
                this.streamToControl = -1;
            }
            // Accepts only an index in the stream map: "3" and "99" are kept, while "7" and "abc"
            // become -1.
            if (this.streamToControl != -1
                    && !this.streamIndexes.containsValue(this.streamToControl)) {
                this.streamToControl = -1;
            }
        }

        if (panelPosition != null && !panelPosition.isEmpty()) {
            panelPosition = panelPosition.trim();

            /// panel position
            try {
                this.panelPosition = Integer.parseInt(panelPosition);
            } catch (NumberFormatException e) {
                this.panelPosition = -1;
            }

            if (this.panelPosition != -1) {
                // Panel position allows 0, 1 or 2; e.g. " 2 " trims to 2 and is kept, while "3"
                // becomes -1.
                if (this.panelPosition != 0 && this.panelPosition != 1 && this.panelPosition != 2) {
                    this.panelPosition = -1;
                }
            }
        }

        if (showRingingVp != null && !showRingingVp.isEmpty()) {
            showRingingVp = showRingingVp.trim();
            try {
                this.showRingingVp = Integer.parseInt(showRingingVp);
            } catch (NumberFormatException e) {
                this.showRingingVp = -1;
            }

            if (this.showRingingVp != -1) {
                // These toolbar switches allow only 0 or 1, so "2" becomes -1 like a non-number.
                if (this.showRingingVp != 0 && this.showRingingVp != 1) {
                    this.showRingingVp = -1;
                }
            }
        }

        if (showRingingSettings != null && !showRingingSettings.isEmpty()) {
            showRingingSettings = showRingingSettings.trim();
            try {
                this.showRingingSettings = Integer.parseInt(showRingingSettings);
            } catch (NumberFormatException e) {
                this.showRingingSettings = -1;
            }

            if (this.showRingingSettings != -1) {
                if (this.showRingingSettings != 0 && this.showRingingSettings != 1) {
                    this.showRingingSettings = -1;
                }
            }
        }

        if (allowProfileSelection != null && !allowProfileSelection.isEmpty()) {
            allowProfileSelection = allowProfileSelection.trim();
            try {
                this.allowProfileSelection = Integer.parseInt(allowProfileSelection);
            } catch (NumberFormatException e) {
                this.allowProfileSelection = -1;
            }

            // Same 0 or 1 rule as the switches above.
            if (this.allowProfileSelection != -1) {
                if (this.allowProfileSelection != 0 && this.allowProfileSelection != 1) {
                    this.allowProfileSelection = -1;
                }
            }
        }

        errorCode = 0;
        return errorCode;
    }

    /// Parse the profile details from the request
    public int initialize(DataModel model) {
        // Returns the first stream error other than PROFILE_STREAM_NULL_ERROR as soon as it
        // occurs, leaving the streams added so far in streamConfigs.
        int errorCode = 0;

        if (DebugFlags.logEnabled) {
            Log.d("UiProfile", "InitializeUiProfile ProfileName" + this.profileName);
        }
        // Parse the stream details for each stream
        for (String streamName : streamNames) {
            // Streams are visited in VOICECALL, SYSTEM, RING, MUSIC, ALARM, NOTIFICATION, VVS
            // order, so the earliest bad stream decides the error.
            errorCode = this.parseStream(model, streamName);
            // A stream with no parameters is tolerated, so a profile may define any subset of the
            // streams.
            if (errorCode != 0 && errorCode != AudioVolumeErrors.Error.PROFILE_STREAM_NULL_ERROR) {
                return errorCode;
            }
        }

        // At least one stream must be configured; otherwise report error
        if (!this.streamConfigs.isEmpty()) {
            // Clears a PROFILE_STREAM_NULL_ERROR left by the last stream, e.g. when VVS is
            // undefined but MUSIC was added.
            errorCode = 0;
        } else {
            errorCode = AudioVolumeErrors.Error.PROFILE_STREAM_NULL_ERROR;
        }

        return errorCode;
    }

    /// Construct string profile name and corresponding stream details
    @Override
    public String toString() {
        // The profile fields come first, then each added stream in the order initialize added it.
        String output = " [ " + this.profileNameKey + ": " + this.profileName +
                " ActiveProfile: " + this.activeProfile + " StreamToControl: " +
                this.streamToControl + " PanelPosition: " + this.panelPosition +
                " ShowRingingTlbrVp: " + this.showRingingVp +
                " ShowRingingTlbrSettings: " + this.showRingingSettings +
                " AllowProfileSelection: " + this.allowProfileSelection;

        for (StreamConfig stream : this.streamConfigs) {
            output += stream.toString();
        }
        output += " ] ";

        return output;
    }
}
