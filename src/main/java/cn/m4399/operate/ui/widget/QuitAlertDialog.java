/*
 * AlertDialog builder preset with the localized quit-game message; no buttons are set here.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;

import cn.m4399.recharge.utils.common.ResourceFinder;

/**
 * 确认退出游戏的对话框
 */
public class QuitAlertDialog extends CommonAlertDialog {
    public static class Builder extends CommonAlertDialog.Builder {
        public Builder(Context context) {
            super(context);
            // The message is looked up by resource name during construction, so the game config
            // must already be set.
            setMessage(ResourceFinder.getString("m4399_ope_quit_game_msg"));
        }
    }
}
