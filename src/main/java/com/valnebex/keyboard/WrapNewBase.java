/*
 * Gives version-gated wrapper classes one shared test of the running platform's SDK level against
 * a required minimum.
 */
package com.valnebex.keyboard;

import android.os.Build;

/**
 * Base of the wrappers around calls that need a newer platform.
 */
public class WrapNewBase {

    /**
     * True when the running SDK level is at least the given one.
     */
    public static boolean checkVersion(int sdkLevel) {
        return Build.VERSION.SDK_INT >= sdkLevel;
    }
}
