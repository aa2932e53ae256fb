/*
 * Error callbacks that account page handlers use to reach their hosting screen; CustomWebActivity
 * implements both by showing a toast.
 */
package cn.m4399.operate.control.accountcenter;

/**
 * 显示账号页面的界面
 */
public interface AccountPageListener {
    void showError(String error);

    void onError(String error);
}
