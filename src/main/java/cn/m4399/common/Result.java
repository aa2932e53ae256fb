/*
 * Plain value object pairing a success flag with a message, handed through ResultCallback by
 * asynchronous loaders such as CouponModel.
 */
package cn.m4399.common;

/**
 * 一次请求的结果：是否成功及其信息
 */
public class Result {
    private boolean success;
    private String message;

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
