/*
 * Builds a Dialog from a caller-supplied layout, fills the message view and two buttons found by
 * resource name through ResourceFinder, and routes clicks to one OnChoiceListener with true for
 * yes and false for no. The layout must contain TextViews named m4399_ope_id_message,
 * m4399_ope_id_yes and m4399_ope_id_no in the game package.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.ResourceFinder;

/**
 * 带标题、信息与是/否两个按钮的对话框，布局中的控件按名称查找
 */
public class DialogHelper {
    public static void show(Activity context, String title, boolean cancelable, int layoutId, String message,
                            String yes, String no, OnChoiceListener listener,
                            DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        // When cancelable, the back key closes the dialog without calling the choice listener;
        // only the dismiss listener is notified.
        dialog.setCancelable(cancelable);
        dialog.setContentView(layoutId);
        dialog.setOnDismissListener(dismissListener);
        ((TextView) dialog.findViewById(ResourceFinder.getId("m4399_ope_id_message"))).setText(message);
        bindButton(dialog, "m4399_ope_id_yes", yes, true, listener);
        bindButton(dialog, "m4399_ope_id_no", no, false, listener);
        dialog.show();
    }

    private static void bindButton(final Dialog dialog, String id, String text, final boolean isYesBtn,
                                   final OnChoiceListener listener) {
        TextView button = dialog.findViewById(ResourceFinder.getId(id));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here means the dismiss listener also fires for button choices, not
                // only on cancel.
                dialog.dismiss();
                listener.onChoice(isYesBtn);
            }
        });
    }

    public interface OnChoiceListener {
        void onChoice(boolean isYesBtn);
    }
}
