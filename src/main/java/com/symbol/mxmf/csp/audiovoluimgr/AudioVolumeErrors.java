/*
 * Turns the numeric error codes of audio volume operations into readable messages. Error holds the
 * codes: plain codes 0 to 21, and per-stream base values to which a stream level code is added.
 * getErrorMessage tests a code against these ranges in a fixed order. It builds the text from
 * ERROR_MESSAGES and adds a stream name prefix when the code carries a stream base.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

public class AudioVolumeErrors {

    /**
     * Codes 0 to 21 index ERROR_MESSAGES directly. A stream-specific level error is a stream base
     * plus a level code. For example, ring receiver is 200 + 9 = 209.
     */
    public interface Error {
        int No_ERROR = 0;
        int INVALID_UI_PROFILE_ACTION_ERROR = 1;
        int NULL_UI_PROFILE_ACTION_CHARECTERISTIC_ERROR = 2;
        int PROFILE_NAME_NULL_ERROR = 3;
        int PROFILE_NAME_DOES_NOT_EXIST_ERROR = 4;
        int FACTORY_PROFILE_DELETE_ERROR = 5;
        int FACTORY_PROFILE_ADD_ERROR = 6;
        int PROFILE_STREAM_NULL_ERROR = 7;
        int STREAM_SPEAKER_LEVEL_ERROR = 8;
        int STREAM_RECEIVER_LEVEL_ERROR = 9;
        int STREAM_WHS_LEVEL_ERROR = 10;
        int STREAM_BTHS_LEVEL_ERROR = 11;
        int INVALID_STREAM_ERROR = 12;
        int UNKNOWN_ERROR = 13;
        int INVALID_CURRENT_PROFILE_ACTION = 14;
        int NULL_CURRENT_PROFILE_ACTION_ERROR = 15;
        int INVALID_RINGER_MODE_ERROR = 16;
        int INSERT_PROFILE_ERROR = 17;
        int INSERT_PROFILE_STREAMS_ERROR = 18;
        int INSERT_STREAM_DEVICE_VOLUME_ERROR = 19;
        int STREAM_DEVICE_VOLUME_NULL_ERROR = 20;
        /**
         * The highest plain code, so it is also the last index of ERROR_MESSAGES.
         */
        int ZVC_INSTALLED_ERROR = 21;
        // voice call streams
        int STREAM_VOICECALL_ERROR = 0;
        // system stream
        int STREAM_SYSTEM_ERROR = 100;
        // ring stream
        int STREAM_RING_ERROR = 200;
        // music stream
        int STREAM_MUSIC_ERROR = 300;
        // alarm stream
        int STREAM_ALARM_ERROR = 400;
        // notification stream
        int STREAM_NOTIFICATION_ERROR = 500;
        // vss stream
        int STREAM_VSS_ERROR = 9900;
        /**
         * Equals the spacing between the bases from system through notification; getErrorMessage
         * compares against each base directly rather than dividing by this value.
         */
        int STREAM_ERROR_MULTIPLIER = 100;
    }

    /**
     * Position in this array is the code, so inserting a message out of order shifts the text of
     * every later code.
     */
    private static final String[] ERROR_MESSAGES = new String[]{
            "No Error",
            "Invalid Audio Ui profile action, it should be Add/Delete ",
            "Audio Ui profile action is NULL, it should be Add/Delete",
            "Profile Name is Null", "Profile does not exist",
            "Can not delete factor profile", "Can not add factory profile",
            "Audio Ui profile streams are empty", "stream speaker level error",
            "stream receiver level error", "stream whs level error",
            "stream bths level error", "Invalid stream error",
            "Unknown error", "Invalid current profile action",
            "Current profile action is Null",
            "Invalid Ringer mode, it should be either Mute, vibrate or UnMute",
            "Insert profile into content provider error",
            "Insert profile stream into content provider error",
            "Insert stream device volume into content provider error",
            "Audio Ui profile streams device volumes are empty",
            "ZVC2.X is not installed",
    };

    /**
     * Every array access is guarded by a range test, so any int, including negatives, yields a
     * string without throwing.
     */
    static String getErrorMessage(int error) {

        // Kept for codes that match no range, such as -1, 22 to 99, 112 to 199 or 9912 and above.
        String errorString = "Invalide Error number :" + error;

        // stream level errors without a stream offset belong to the voice call stream
        if (error > 0 && error <= ERROR_MESSAGES.length
                && error >= Error.STREAM_SPEAKER_LEVEL_ERROR
                && error <= Error.STREAM_BTHS_LEVEL_ERROR) {
            // Tested before the plain lookup, so codes 8 to 11 get the voice call prefix; for
            // example, 10 gives "Voice call stream whs level error".
            errorString = "Voice call " + ERROR_MESSAGES[error];
        } else if (error >= 0 && error < ERROR_MESSAGES.length) {
            // Reached only by codes 0 to 7 and 12 to 21, which are shown without a prefix.
            errorString = ERROR_MESSAGES[error];
        } else if (error >= Error.STREAM_SYSTEM_ERROR
                && error <= Error.STREAM_SYSTEM_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            // Each stream branch accepts its base through base plus 11 and subtracts the base to
            // find the message; for example, 111 gives "System stream bths level error".
            errorString = "System " + ERROR_MESSAGES[error - Error.STREAM_SYSTEM_ERROR];
        } else if (error >= Error.STREAM_RING_ERROR
                && error <= Error.STREAM_RING_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            errorString = "Ring " + ERROR_MESSAGES[error - Error.STREAM_RING_ERROR];
        } else if (error >= Error.STREAM_MUSIC_ERROR
                && error <= Error.STREAM_MUSIC_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            errorString = "Music " + ERROR_MESSAGES[error - Error.STREAM_MUSIC_ERROR];
        } else if (error >= Error.STREAM_ALARM_ERROR
                && error <= Error.STREAM_ALARM_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            errorString = "Alarm " + ERROR_MESSAGES[error - Error.STREAM_ALARM_ERROR];
        } else if (error >= Error.STREAM_NOTIFICATION_ERROR
                && error <= Error.STREAM_NOTIFICATION_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            errorString = "Notification " + ERROR_MESSAGES[error - Error.STREAM_NOTIFICATION_ERROR];
        } else if (error >= Error.STREAM_VSS_ERROR
                && error <= Error.STREAM_VSS_ERROR + Error.STREAM_BTHS_LEVEL_ERROR) {
            // For example, 9908 minus 9900 is 8, which gives "VSS stream speaker level error".
            errorString = "VSS " + ERROR_MESSAGES[error - Error.STREAM_VSS_ERROR];
        }

        return errorString;
    }
}
