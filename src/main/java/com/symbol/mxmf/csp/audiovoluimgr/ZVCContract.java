package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.ContentUris;
import android.net.Uri;

@SuppressWarnings("unused")
public final class ZVCContract {

    /**
     * This class cannot be instantiated
     */
    private ZVCContract() {
    }

    public static final String AUTHORITY = "com.symbol.zebravolumecontrol";
    private static final String TAG = "ZVCContract";
    /**
     * Root URI of the authority. Each table class below appends its own path segment to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /*
     * profiles columns and uri
     */

    protected interface ProfilesBaseColumns {

        /**
         * Profile name
         */
        public static final String PROFILE_NAME = "profile_name";
    }

    /**
     * Callers reach these column names through the public implementing classes, for example
     * Profiles.ACTIVE_PROFILE.
     */
    protected interface ProfilesColumns extends ProfilesBaseColumns {

        /**
         * StreamToControl
         */
        public static final String STREAM_TO_CONTROL = "stream_to_control";

        /**
         * PanelPosition
         */
        public static final String PANEL_POSITION = "panel_position";

        /**
         * Show Ringing TLBR settings
         */
        public static final String SHOW_RINGING_TLBR_SETTINGS = "show_ringing_tlbr_settings";

        /**
         * Show Ringing TLBR VP
         */
        public static final String SHOW_RINGING_TLBR_VP = "show_ringing_tlbr_vp";

        /**
         * Allow Profile selection
         */
        public static final String ALLOW_PROFILE_SELECTION = "allow_profile_selection";

        /**
         * Active Profile
         */
        public static final String ACTIVE_PROFILE = "active_profile";
    }

    public static final class Profiles implements ProfilesColumns {

        private Profiles() {
        }

        /**
         * The content.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/profiles");

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/profiles";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/profiles";

        public static final Uri buildProfileUri(long profileId) {
            return ContentUris.withAppendedId(CONTENT_URI, profileId);
        }
    }

    /*
     * Profile Streams columns and uri
     */

    protected interface ProfileStreamsBaseColumns extends ProfilesBaseColumns {

        /**
         * Stream ID
         */
        public static final String STREAM_ID = "stream_id";
    }

    /**
     * Inherits PROFILE_NAME and STREAM_ID, so each stream row carries the profile it belongs to.
     */
    protected interface ProfileStreamsColumns extends ProfileStreamsBaseColumns {

        /**
         * Stream control Parameter
         */
        public static final String STREAM_CONTROL_PARAM = "stream_control_param";

        /**
         * Stream icon
         */
        public static final String STREAM_ICON = "stream_icon";

        /**
         * Stream label
         */
        public static final String STREAM_LABEL = "stream_label";
    }

    /**
     * The path segment is spelled "profile_Streams" with a capital S. URI paths compare
     * case-sensitively, so the URI and both MIME types must keep the same spelling.
     */
    public static final class ProfileStreams implements ProfileStreamsColumns {

        private ProfileStreams() {
        }

        /**
         * The content.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/profile_Streams");

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/profile_Streams";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/profile_Streams";

        public static final Uri buildProfileStreamUri(long streamId) {
            return ContentUris.withAppendedId(CONTENT_URI, streamId);
        }
    }

    /*
     * Stream Device Volume columns and uri
     */

    protected interface StreamDeviceVolumeBaseColumns extends ProfileStreamsBaseColumns {

        /**
         * Device ID
         */
        public static final String DEVICE_ID = "device_id";
    }

    /**
     * Inherits PROFILE_NAME, STREAM_ID and DEVICE_ID, so each volume row carries the profile,
     * stream and device it applies to.
     */
    protected interface StreamDeviceVolumeColumns extends StreamDeviceVolumeBaseColumns {

        /**
         * Current volume level for stream on the device
         */
        public static final String CURRENT_VOL = "current_vol";

        /**
         * Preset Volume level
         */
        public static final String PRESET_VOL = "preset_vol";

        /**
         * Maximum Volume of a stream on the device
         */
        public static final String MAX_VOL = "max_vol";

        /**
         * Minimum Volume of a stream on the device
         */
        public static final String MIN_VOL = "min_vol";

    }

    public static final class StreamDeviceVolume implements StreamDeviceVolumeColumns {

        private StreamDeviceVolume() {
        }

        /**
         * The content.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/stream_device_volume");

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/stream_device_volume";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/stream_device_volume";

        public static final Uri buildStreamDeviceUri(long deviceId) {
            return ContentUris.withAppendedId(CONTENT_URI, deviceId);
        }
    }
}
