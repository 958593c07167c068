/*
 * Shows a centered dialog with the user's ink point count out of five, the time until it refills,
 * and two ways to top up: a free claim limited by a daily count, or filling to five for coins.
 * initData registers a listener on the shared InkPointHelper and renders its current values
 * through updateUI, which also caches the coin cost and free-claim count that the click handlers
 * read. Each top-up click first re-reads the count from the server through checkInkPoint and goes
 * on only if the recomputed cost still matches the cached one. Results end in onSpendCoinResult,
 * which closes the loading indicator, re-renders or dismisses, and notifies the caller's listener.
 */
package com.prinerex.common.widget.inkPointAdd;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.CoinHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelCoastCoin;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.InkPointHelper;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;

/**
 * discription：补充墨点弹框
 */
public class InkPointAddDialog extends QsDialogFragment {
    /**
     * Caller's callback for dismissals and for each successful top-up; it may stay null, so every
     * use is null-checked.
     */
    private InkPointAddDialogListener mListener;
    /**
     * Registered with the singleton helper in initData and removed in onDestroyView, so the two
     * calls must stay paired on this same instance.
     */
    private InkPointHelper.InkPointShowListener mInkPointListener;

    /**
     * Assigned by InkPointAddDialogViewBinder from the inflated layout; each stays null if its id
     * is absent there.
     */
    TextView tv_time_down;
    TextView tv_inkpoint_count;
    TextView tv_inkpoint_free;
    TextView tv_coin_spend;
    ImageView img_coin_spend;

    /**
     * Coins needed to fill to five, at 50 per missing point, set by updateUI; 0 means full, which
     * both click paths test before doing anything.
     */
    private int mCoinCountNeed;
    /**
     * Free claims left today as last rendered; the free path refuses when this is zero or below.
     */
    private int mLeftFreeTimes;

    public void setDialogListener(InkPointAddDialogListener listener) {
        this.mListener = listener;
    }

    public interface InkPointAddDialogListener {
        void onDismiss();

        void onInkPointAddedSuccess(InkPointAddDialog dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller hears about the dismissal only after the base class has handled it.
        super.onDismiss(dialog);
        if (mListener != null) mListener.onDismiss();
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_ink_point_add;
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initData() {
        // Registered before the refresh below so that values reported by the refresh can reach
        // updateUI.
        mInkPointListener = new InkPointHelper.InkPointShowListener() {
            @Override
            public void onInkPointChanged(int currCount, long countDown, int leftFreeTimes) {
                updateUI(currCount, countDown, leftFreeTimes);
            }

            @Override
            public void onInkPointError() {
                QsToast.show("墨点数据读取失败");
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity's state has been saved.
                dismissAllowingStateLoss();
            }
        };
        InkPointHelper.getInstance().addShowListener(mInkPointListener);

        InkPointHelper.getInstance().refreshInkPointInfo();

        // Fills the views at once from the helper's cached values instead of waiting for the
        // refresh.
        updateUI(InkPointHelper.getInstance().getInkPoint(), InkPointHelper.getInstance().getCountdownMillis()
                , InkPointHelper.getInstance().getLeftFreeTimes());
    }

    private void updateUI(int inkPointCount, long countDownMillis, int leftFreeTimes) {
        mLeftFreeTimes = leftFreeTimes;
        // Any count of five or more is treated as full: cost 0, coin icon hidden.
        if (inkPointCount >= 5) {//墨点已满
            mCoinCountNeed = 0;
            tv_inkpoint_count.setText("5/5");
            tv_coin_spend.setText("墨点已满");
            tv_inkpoint_free.setText("墨点已满");
            img_coin_spend.setVisibility(View.GONE);
            tv_time_down.setText("已恢复至5点墨点");
        } else {
            tv_inkpoint_count.setText(String.format("%s/5", inkPointCount));

            // Minutes to full are the minutes left on the current point plus 10 for each further
            // missing point. With 2 points and 125000 ms left: 125000 / 60000 = 2, plus (4 - 2) *
            // 10 = 20, gives 22; the next line gives 125000 % 60000 / 1000 = 5, shown as 22:05.
            long timeDown = countDownMillis / (60 * 1000) + (5 - 1 - inkPointCount) * 10;//计算分钟数
            String minute = NumberFormatUtils.toTwoDigits((int) timeDown);
            long timeDownSecond = countDownMillis % (60 * 1000) / 1000;
            String second = NumberFormatUtils.toTwoDigits((int) timeDownSecond);
            String time = minute + ":" + second;
            tv_time_down.setText(String.format("%s后恢复至5点墨点", time));

            // For example 3 points gives (5 - 3) * 50 = 100 coins.
            mCoinCountNeed = (5 - inkPointCount) * 50;
            tv_coin_spend.setText(String.format("%s 补满墨点", mCoinCountNeed));
            img_coin_spend.setVisibility(View.VISIBLE);

            if (leftFreeTimes <= 0) {
                tv_inkpoint_free.setText("今日已领完");
            } else {
                tv_inkpoint_free.setText(String.format("免费领取 %s", leftFreeTimes));
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
            // Coin path: after the online check passes, a full count stops with a toast, otherwise
            // the loading indicator stays up and spendCoin runs.
            case R.id.btn_coin_spend://金币支付补墨点
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币);

                checkInkPoint(new OnCheckInkPointOnLineFinshed() {
                    @Override
                    public void checkSuccess() {
                        if (mCoinCountNeed == 0) {
                            QsToast.show("墨点已满，无需补充");
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);
                            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loadingClose();
                            }
                        } else {
                            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loading(false);
                            }
                            spendCoin();
                        }
                    }
                });
                break;
            // Free path: after the online check, it stops if already full or if no free claims are
            // left, each with a toast and the indicator closed; otherwise it asks the helper for
            // one free point.
            case R.id.tv_inkpoint_free://免费补充墨点
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_免费);
                checkInkPoint(new OnCheckInkPointOnLineFinshed() {
                    @Override
                    public void checkSuccess() {
                        if (mCoinCountNeed == 0) {
                            QsToast.show("墨点已满，无需补充");
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_免费_失败);
                            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loadingClose();
                            }
                            return;
                        } else if (mLeftFreeTimes <= 0) {
                            QsToast.show("今日已领完");
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_免费_失败);
                            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loadingClose();
                            }
                            return;
                        } else {
                            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loading(false);
                            }

                            InkPointHelper.getInstance().addOneFreeInkPoint(new InkPointHelper.InkPointRefreshListener() {

                                @Override
                                public void onInkPointAddFinished(boolean netOk, int currCount, long countDown, int leftFreeTimes) {
                                    if (netOk) {
                                        QsToast.show("墨点补充成功");
                                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_免费_成功);

                                        // Shares the coin result handler; with the server's new
                                        // count the dialog re-renders and stays open unless the
                                        // count has reached five.
                                        onSpendCoinResult(true, currCount, countDown, leftFreeTimes);
                                    } else {
                                        QsToast.show("墨点补充失败，请重试");
                                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_免费_失败);

                                        onSpendCoinResult(false, 0, 0, 0);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    interface OnCheckInkPointOnLineFinshed {
        void checkSuccess();
    }

    /**
     * Shows loading, fetches fresh values from the server, and passes only if the request worked
     * and (5 - count) * 50 equals mCoinCountNeed, meaning the count on screen is still current. On
     * a mismatch or network failure it only closes the indicator, with no message.
     */
    private void checkInkPoint(final OnCheckInkPointOnLineFinshed listener) {
        if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
            ((QsIView) QsHelper.getScreenHelper().currentActivity()).loading(false);
        }
        InkPointHelper.getInstance().refreshInkPointInfo(new InkPointHelper.InkPointRefreshListener() {

            @Override
            public void onInkPointAddFinished(boolean netOk, int currCount, long countDown, int leftFreeTimes) {
                boolean isCheck = netOk;
                if (isCheck) {
                    int needCount = (5 - currCount) * 50;
                    isCheck = needCount == mCoinCountNeed;
                }
                onCheckInkPointFinished(listener, isCheck);
            }
        });
    }

    /**
     * Marked for the main thread because both outcomes touch the UI or the activity's loading
     * indicator.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void onCheckInkPointFinished(OnCheckInkPointOnLineFinshed listener, boolean checkIsOk) {
        if (checkIsOk) {
            listener.checkSuccess();
        } else {
            if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
                ((QsIView) QsHelper.getScreenHelper().currentActivity()).loadingClose();
            }
        }
    }

    /**
     * Marked for the HTTP thread type since it makes blocking network calls. It reads the coin
     * balance, stops if it is below mCoinCountNeed, then asks the helper to fill to five, and only
     * after that succeeds charges the coins in spendCoinRequest. Any exception, including a failed
     * balance read, is reported as a failure.
     */
    @ThreadPoint(ThreadType.HTTP)
    private void spendCoin() {
        try {
            CoinHttp coinHttp = QsHelper.getHttpHelper().create(CoinHttp.class, EncryptionParams.createMarker());
            int currCoinCount = DisplayUtils.parseInt(coinHttp.getUserCoinNumber().info.num);
            if (currCoinCount < mCoinCountNeed) {
                QsToast.show("金币不足，无法补充");
                onSpendCoinResult(false, 0, 0, 0);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);
                return;
            }

            InkPointHelper.getInstance().addToFiveInkPoint(new InkPointHelper.InkPointRefreshListener() {

                @Override
                public void onInkPointAddFinished(boolean netOk, int currCount, long countDown, int leftFreeTimes) {
                    if (netOk) {
                        spendCoinRequest(currCount, countDown, leftFreeTimes);
                    } else {
                        QsToast.show("墨点补充失败，请重试");
                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);

                        onSpendCoinResult(false, 0, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show(R.string.network_bad);
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);
            onSpendCoinResult(false, 0, 0, 0);
        }
    }

    /**
     * Charges mCoinCountNeed coins; success needs result "0" and a non-null info.
     */
    @ThreadPoint(ThreadType.HTTP)
    private void spendCoinRequest(int currCount, long countDown, int leftFreeTimes) {
        try {
            CoinHttp coinHttp = QsHelper.getHttpHelper().create(CoinHttp.class, EncryptionParams.createMarker());
            ModelCoastCoin coinCostResult = coinHttp.coastCoin(String.valueOf(mCoinCountNeed));
            if ("0".equals(coinCostResult.result) && coinCostResult.info != null) {
                // Other listeners get the new balance as a string.
                QsHelper.eventPost(new UserEvent.CoinChangedEvent(coinCostResult.info.curr_own + ""));

                QsToast.show("墨点补充成功");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_成功);

                // The count passed on is a fixed 5, so onSpendCoinResult dismisses the dialog.
                onSpendCoinResult(true, 5, 0, leftFreeTimes);
            } else {
                QsToast.show("金币消费异常");
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);

                onSpendCoinResult(false, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show("金币消费异常");
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.补充墨点_金币_失败);

            onSpendCoinResult(false, 0, 0, 0);
        }
    }

    /**
     * Final step of every top-up attempt. It closes the loading indicator when the current
     * activity supports one; on failure it does nothing more, since each failing branch already
     * showed a toast. On success it dismisses at five or more points, otherwise re-renders with
     * the given values, and in both cases notifies the listener.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void onSpendCoinResult(boolean flag, int currCount, long countDown, int leftFreeTimes) {
        if (QsHelper.getScreenHelper().currentActivity() instanceof QsIView) {
            ((QsIView) QsHelper.getScreenHelper().currentActivity()).loadingClose();
        }
        if (flag) {
            if (currCount >= 5) {
                dismissAllowingStateLoss();
            } else {
                updateUI(currCount, countDown, leftFreeTimes);
            }

            if (mListener != null) {
                mListener.onInkPointAddedSuccess(InkPointAddDialog.this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initData.
        super.onDestroyView();
        L.i(initTag(), "onDestroyView.....");
        if (mInkPointListener != null) {
            InkPointHelper.getInstance().removeShowListener(mInkPointListener);
        }
    }
}
