package com.symbol.mxmf;

import android.os.Binder;

/**
 * Stand-in for the host framework's binder type: the binder a CSP service returns from onBind.
 */
public class CspBinder extends Binder {
}
