/*
 * Content URI of the volume control provider's per-stream device volume table.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.net.Uri;

public final class StreamDeviceVolumeUri {
    public static final Uri uri =
            Uri.parse("content://com.symbol.zebravolumecontrol/stream_device_volume");
}
