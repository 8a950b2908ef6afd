/*
 * Package-wide switches; shown code reads only logEnabled, which gates debug logging.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

/**
 * @brief To enable/disable log.
 */

public class DebugFlags {
    static boolean logEnabled = true;
    static boolean verboseEnabled = true;
    static boolean traceEnabled = true;
}
