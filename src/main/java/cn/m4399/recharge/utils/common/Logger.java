/*
 * Static helpers that write debug, verbose and info messages to the Android log under one shared
 * tag, so all SDK output can be filtered together.
 */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "OperateSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
