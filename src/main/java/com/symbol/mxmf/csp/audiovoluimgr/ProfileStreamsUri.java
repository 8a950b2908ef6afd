/*
 * Content URI of the volume control provider's profile stream table.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.net.Uri;

public final class ProfileStreamsUri {
    public static final Uri uri =
            Uri.parse("content://com.symbol.zebravolumecontrol/profile_Streams");
}
