/*
 * Adds a full-width text banner at the top of the game Activity's content, showing the localized
 * delayed-coupon time-up message. Each create call adds another banner, and this class keeps no
 * reference to remove it.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.recharge.utils.common.ResourceFinder;

/**
 * 显示在游戏界面顶部的提示条：延时优惠券的倒计时已结束
 */
public class HintBannerView {
    public static void create() {
        Activity game = OperateCenter.getInstance().getConfig().getActivity();
        TextView banner = new TextView(game);
        banner.setText(ResourceFinder.getString("m4399_ope_delay_coupon_time_up"));
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        banner.setGravity(Gravity.CENTER);
        // The padding is 16 raw pixels, not scaled by screen density.
        banner.setPadding(16, 16, 16, 16);
        game.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
