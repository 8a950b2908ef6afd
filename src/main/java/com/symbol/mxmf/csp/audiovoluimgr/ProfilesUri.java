/*
 * Content URI of the volume control provider's profile table.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.net.Uri;

public final class ProfilesUri {
    public static final Uri uri =
            Uri.parse("content://com.symbol.zebravolumecontrol/profiles");
}
