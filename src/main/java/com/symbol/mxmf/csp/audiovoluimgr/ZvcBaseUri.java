/*
 * Root content URI of the volume control provider, without a table path.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.net.Uri;

public final class ZvcBaseUri {
    public static final Uri uri = Uri.parse("content://com.symbol.zebravolumecontrol");
}
