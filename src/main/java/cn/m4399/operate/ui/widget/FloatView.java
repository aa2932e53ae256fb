/*
 * Adds a small colored square to the game Activity's content, vertically centered at the start
 * edge, and removes it again. create and destroy can each be called repeatedly without adding or
 * removing more than one view.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.operate.OperateCenter;

/**
 * 登录后显示在游戏界面上的悬浮窗，最多一个
 */
public class FloatView {
    private View view;

    public void create() {
        // The null check makes repeated create calls add only one view, so two logins in a row
        // still show one square.
        if (view == null) {
            Activity game = OperateCenter.getInstance().getConfig().getActivity();
            // 48 dp converted to pixels: at density 2.0 the square is 96 px wide and high.
            int size = (int) (48 * game.getResources().getDisplayMetrics().density);
            view = new View(game);
            view.setBackgroundColor(Color.rgb(0xE6, 0x5C, 0x00));
            game.addContentView(view, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void destroy() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            // Clearing the field lets a later create add a fresh view and makes a second destroy
            // do nothing.
            view = null;
        }
    }
}
