/*
 * A callback with one method, onError, which receives an error as a string.
 */
package cn.m4399.operate.control.accountcenter;

public interface LoginResultListener {
    void onError(String error);
}
