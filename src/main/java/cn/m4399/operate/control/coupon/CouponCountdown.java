/*
 * Checks for a delayed coupon and, when one exists, counts its remaining seconds down once per
 * second on the main looper. Each value is saved under a key made of the user id and the coupon
 * serial, so a later start can resume from it. Each tick notifies Observers with the new remaining
 * count, and reaching zero shows the hint banner and stops the ticking. checkDelayCoupon must
 * succeed before the countdown, uid and couponId are set.
 */
package cn.m4399.operate.control.coupon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.m4399.common.Result;
import cn.m4399.common.ResultCallback;
import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.ui.widget.HintBannerView;
import cn.m4399.recharge.model.CouponModel;
import cn.m4399.recharge.utils.common.Logger;

import java.util.Observable;
import java.util.Observer;

public class CouponCountdown extends Observable {

    private Handler tickHandler;
    private CouponModel couponModel;

    /**
     * 未使用的优惠券剩余的时间，单位：秒
     */
    private int remainSeconds, couponSeconds;

    private boolean hasDelayCoupon;
    private String uid;
    private String couponId;

    public CouponCountdown() {

        hasDelayCoupon = false;
        // -1 means no countdown has started, and getRemainSeconds returns it until startCountdown
        // runs.
        remainSeconds = -1;
        couponModel = new CouponModel();
        tickHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 0x452 is the tick message: scheduleTick posts it and cancelTick removes it,
                    // and startCountdown cancels before scheduling, so only one tick is pending at
                    // a time.
                    case 0x452:

                        // 时间减1 并保存到本地
                        remainSeconds--;
                        saveRemainSeconds();

                        //通知订阅者剩余时间的变化
                        setChanged();
                        notifyObservers(remainSeconds);

                        Logger.verbose("count on handler,mRemainSeconds="
                                + remainSeconds);

                        // At zero the banner is created and no further tick is posted; otherwise
                        // the next tick is posted 1000 ms later.
                        if (remainSeconds == 0) {
                            HintBannerView.create();
                            cancelTick();
                        } else {
                            scheduleTick();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 检测是否存在延时优惠券
     *
     * @param callback 检测结果回调
     */
    public void checkDelayCoupon(final ResultCallback callback) {
        couponModel.loadDelayCoupon(new ResultCallback() {

            @Override
            public void onResult(Result result) {
                // The caller's callback runs before hasDelayCoupon is updated and the countdown
                // starts, so hasDelayCoupon() called inside it still reports the previous state.
                callback.onResult(result);
                if (result.isSuccess()
                        && couponModel.getDelayCoupon() != null) {
                    Logger.info("you have a delay coupon,coupon info is [" + couponModel.getDelayCoupon().toString() + "]");
                    hasDelayCoupon = true;
                    startCountdown();
                } else {
                    Logger.info("you do not have any delay coupon:" + result.getMessage());
                    hasDelayCoupon = false;
                }
            }
        });
    }

    public boolean hasDelayCoupon() {
        return hasDelayCoupon;
    }

    private void startCountdown() {
        cancelTick();

        uid = OperateCore.getInstance().getUser().getUid();
        couponId = couponModel.getDelayCoupon().getSerial();
        couponSeconds = couponModel.getDelayCoupon().getDelaySeconds();

        int localRemainSeconds = loadLocalRemainSeconds();
        // A stored value of 0 or more wins over the coupon's full delay. Example: with a delay of
        // 300 and 120 stored, the count resumes at 120; with nothing stored, the default "-1"
        // gives 300; with 0 stored, no tick is scheduled.
        remainSeconds = localRemainSeconds > -1 ? localRemainSeconds : couponSeconds;

        Logger.verbose("localRemainSeconds=" + localRemainSeconds + ",mRemainSeconds=" + remainSeconds);

        if (remainSeconds > 0) {
            scheduleTick();
        } else {
            Logger.info("you do not need to count down");
        }

    }

    private void scheduleTick() {
        Message msg = tickHandler.obtainMessage(0x452);
        tickHandler.sendMessageDelayed(msg, 1000);
    }

    public void cancelTick() {
        tickHandler.removeMessages(0x452);
    }

    /**
     * 获取剩余时间
     */
    public int getRemainSeconds() {
        return remainSeconds;
    }

    /**
     * 保存剩余时间
     */
    private void saveRemainSeconds() {
        Logger.debug("saveLocal,mRemainSeconds=" + remainSeconds);
        // The key is uid, a dash and the serial, so each user and coupon pair keeps its own
        // remaining time.
        OperateCore.getInstance().setProperty(uid + "-" + couponId, remainSeconds + "");
    }

    /**
     * 加载剩余时间
     *
     * @return 剩余时间
     */
    public Integer loadLocalRemainSeconds() {
        // Uses the uid and couponId fields set by startCountdown; Integer.parseInt throws
        // NumberFormatException if the stored text is not an integer.
        return Integer.parseInt(OperateCore.getInstance().get(uid + "-" + couponId,
                "-1"));
    }

    /**
     * 订阅这个类的事件更新
     *
     * @param observer 订阅者
     */
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /**
     * 删除订阅
     *
     * @param observer 订阅者
     */
    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

}
