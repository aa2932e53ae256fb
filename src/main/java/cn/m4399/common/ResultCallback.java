/*
 * Single-method callback through which CouponModel delivers its Result once a request ends.
 */
package cn.m4399.common;

public interface ResultCallback {
    void onResult(Result result);
}
