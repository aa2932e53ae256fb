/*
 * Namespace for the SDK's AlertDialog builder; its Builder only passes the context to
 * AlertDialog.Builder and is the base that QuitAlertDialog extends.
 */
package cn.m4399.operate.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * SDK的提示对话框
 */
public class CommonAlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
