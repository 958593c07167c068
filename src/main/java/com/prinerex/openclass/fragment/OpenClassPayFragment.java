/*
 * Lets the user pick which lessons of a class to buy and drives the payment round-trip. initData
 * asks the presenter for the lessons, and the result arrives in showContentViews. That method
 * stores the class data, fills the header, keeps any earlier selections, preselects unbought
 * lessons on the first load and updates the buy button. Row taps toggle the selection, and the buy
 * button sends the selected unbought lesson ids to payLessons. jumpToPayH5 opens the pay page and
 * keeps the order, so that onResume can check it once, when the user comes back. askPayResult
 * shows a delayed confirmation dialog, and jumpToPaySuccess opens the success page, finishes this
 * screen and posts ClassRefreshEvent. Each public @ThreadPoint method only packs its arguments for
 * ThreadAspect, and its _aroundBody twin does the work.
 */
package com.prinerex.openclass.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.EmptyEvents.ClassRefreshEvent;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openclass.OpenClassPaySuccessActivity;
import com.prinerex.openclass.adapter.OpenClassPayListAdapterItem;
import com.prinerex.openclass.presenter.OpenClassPayFragmentPresenter;
import com.prinerex.util.CommonUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(OpenClassPayFragmentPresenter.class)
public class OpenClassPayFragment extends BaseListFragment<OpenClassPayFragmentPresenter, ModelOpenClassLessonInfo> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassPayFragment.java", OpenClassPayFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showContentViews", "com.prinerex.openclass.fragment.OpenClassPayFragment", "com.prinerex.common.http.model.resp.ModelOpenClassInfo", "data", "", "void"), 128);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "jumpToPayH5", "com.prinerex.openclass.fragment.OpenClassPayFragment", "com.prinerex.common.http.model.resp.ModelOpenClassPayOrder", "payData", "", "void"), 276);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "jumpToPaySuccess", "com.prinerex.openclass.fragment.OpenClassPayFragment", "", "", "", "void"), 290);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "askPayResult", "com.prinerex.openclass.fragment.OpenClassPayFragment", "java.lang.String", "s", "", "void"), 305);
    }

    @Override
    public QsListAdapterItem<ModelOpenClassLessonInfo> getListAdapterItem(int type) {
        return new OpenClassPayListAdapterItem();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_open_class_lessons_pay;
    }

    /**
     * The class id used by getLessons, payLessons and the success page bundle.
     */
    String mClassId;

    @Override
    public int layoutId() {
        return R.layout.fragment_open_class_lessons_pay;
    }

    ImageView image_header;

    TextView tv_header_title;

    TextView tv_header_info;

    TextView tv_btn_buy;

    TextView tv_btn_buy_pricePre;

    /**
     * When it equals "bv_class_sign_type_free", the first load preselects only zero-price lessons.
     * Any other value preselects every unbought lesson.
     */
    String signType;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The request returns later through showContentViews, so the price label can be styled
        // right after the call.
        getPresenter().getLessons(mClassId);
        tv_btn_buy_pricePre.getPaint().setAntiAlias(true);//抗锯齿
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and adds a
        // strike-through, so this label reads as the original, crossed-out price.
        tv_btn_buy_pricePre.getPaint().setFlags(tv_btn_buy_pricePre.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so the lesson index is position - 1. For example, a tap on
        // position 3 reads lesson_list index 2.
        if (position <= 0) {
            return;
        } else {
            // A lesson with is_sign "1" can't be toggled; the toast says it was already bought.
            if ("1".equals(mData.info.lession_list.get(position - 1).is_sign)) {
                QsToast.show("您已购买过此课程");
            } else {
                if (mData.info.lession_list.get(position - 1).is_selected) {
                    mData.info.lession_list.get(position - 1).is_selected = false;
                } else {
                    mData.info.lession_list.get(position - 1).is_selected = true;
                }
                // The rows are redrawn first, then the button label is recounted from the new
                // selection.
                updateAdapter(false);
                updateBuyBtnState();
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        // Taps that DisplayUtils counts as too fast are dropped, so a quick double tap can't send
        // two orders.
        if (DisplayUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.vg_btn_buy) {
            onBuyBtnClicked();
        }
    }

    /**
     * The number of lessons in the latest data whose is_sign is not "1". Zero means nothing is
     * left to buy, and the buy button then does nothing.
     */
    private int mCountUnbuyLessons;

    /**
     * The last non-empty result, still null before the first one. The button logic, row taps and
     * jumpToPaySuccess all read its info.
     */
    private ModelOpenClassInfo mData;

    /**
     * The pending order set by jumpToPayH5. onResume uses it once and then clears it.
     */
    private ModelOpenClassPayOrder mPayData;

    static final void showContentViews_aroundBody0(OpenClassPayFragment fragment, ModelOpenClassInfo data, JoinPoint joinPoint) {
        // An empty or missing lesson list shows the error view and leaves mData, the rows and the
        // button as they were.
        if (data.info == null || data.info.lession_list == null || data.info.lession_list.size() <= 0) {
            fragment.showErrorView();
            return;
        }
        fragment.mData = data;

        QsHelper.getImageHelper().createRequest().load(data.info.course_pic).into(fragment.image_header);
        fragment.tv_header_title.setText(String.valueOf(data.info.course_name));
        fragment.tv_header_info.setText(String.valueOf(data.info.teacher_name + "/讲"));

        // Selections carry over across reloads. Each new lesson whose lession_id matches an old
        // row takes that row's is_selected. For example, if old row "L2" was selected, the new
        // "L2" stays selected.
        if (fragment.getData() != null && fragment.getData().size() > 0) {
            for (ModelOpenClassLessonInfo old : fragment.getData()) {
                for (ModelOpenClassLessonInfo n : data.info.lession_list) {
                    if (old.lession_id.equals(n.lession_id)) {
                        n.is_selected = old.is_selected;
                    }
                }
            }
        }

        // The unbought count is rebuilt from scratch on every load. Preselection runs only when
        // the list was empty, so reloads keep the user's own choices.
        fragment.mCountUnbuyLessons = 0;
        for (ModelOpenClassLessonInfo l : data.info.lession_list) {
            if (!"1".equals(l.is_sign)) {
                fragment.mCountUnbuyLessons++;
                if (fragment.getData() == null || fragment.getData().size() <= 0) {
                    if ("bv_class_sign_type_free".equals(fragment.signType)) {
                        // In free mode only lessons whose parsed price is 0 get preselected. With
                        // prices "0" and "9.9", only the first is selected.
                        if (DisplayUtils.parseFloat(l.lession_price) - 0 == 0) {
                            l.is_selected = true;
                        }
                    } else {
                        l.is_selected = true;
                    }
                }
            }
        }
        // setData must come before updateBuyBtnState, because that method walks getData().
        fragment.setData(data.info.lession_list);
        fragment.updateBuyBtnState();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void showContentViews(ModelOpenClassInfo data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new OpenClassPayShowContentViewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sums the price of the selected rows and picks the button label. With nothing left to buy it
     * shows the all-bought text. With no selection it shows left_price, with a "全部" label if
     * is_buy is "0" and "剩余" otherwise. If every unbought lesson is selected it shows left_price.
     * In both of those cases the struck-through original is left_price + save_price; for example,
     * 90 + 10 shows as ¥100. A partial selection shows the summed price and hides the original
     * price.
     */
    private void updateBuyBtnState() {
        List<String> ids = new ArrayList<>();
        float price = 0;
        for (ModelOpenClassLessonInfo l : getData()) {
            if (l.is_selected) {
                ids.add(l.lession_id);
                price += DisplayUtils.parseFloat(l.lession_price);
            }
        }
        if (mCountUnbuyLessons <= 0) {
            //已经买除尽了
            tv_btn_buy.setText("已购买全部课程");
        } else {
            if (ids.size() == 0) {
                if ("0".equals(mData.info.is_buy)) {
                    tv_btn_buy.setText(String.format("报名全部课程 ¥%s", mData.info.left_price));
                } else {
                    tv_btn_buy.setText(String.format("报名剩余课程 ¥%s", mData.info.left_price));
                }
                try {
                    // Any exception while parsing or formatting is only printed, which leaves the
                    // original-price label as it was.
                    tv_btn_buy_pricePre.setText("¥" + DisplayUtils.formatFloat(DisplayUtils.parseFloat(mData.info.left_price) + DisplayUtils.parseFloat(mData.info.save_price)));
                    tv_btn_buy_pricePre.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The count compared here counts every selected row, not just unbought ones.
                if (ids.size() == mCountUnbuyLessons) {
                    tv_btn_buy.setText(String.format("报名课程 ¥%s", mData.info.left_price));
                    tv_btn_buy_pricePre.setVisibility(View.VISIBLE);
                    try {
                        tv_btn_buy_pricePre.setText("¥" + DisplayUtils.formatFloat(DisplayUtils.parseFloat(mData.info.left_price) + DisplayUtils.parseFloat(mData.info.save_price)));
                        tv_btn_buy_pricePre.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_btn_buy_pricePre.setVisibility(View.GONE);
                    tv_btn_buy.setText("报名课程 ¥" + DisplayUtils.formatFloat(price));
                }
            }
        }
    }

    private void onBuyBtnClicked() {
        // Does nothing once every lesson has been bought.
        if (mCountUnbuyLessons <= 0) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>();
        float price = 0;
        for (ModelOpenClassLessonInfo l : getData()) {
            // Only lessons that are both selected and unbought go into the order, so any bought
            // lesson still flagged as selected is left out.
            if (l.is_selected && !"1".equals(l.is_sign)) {
                ids.add(l.lession_id);
                price += DisplayUtils.parseFloat(l.lession_price);
            }
        }
        // With nothing selected, the first click only selects every unbought lesson and refreshes
        // the view. It does not pay, so a second click is needed to send the order.
        if (ids.size() == 0) {
            //如果没选择则全选
            for (ModelOpenClassLessonInfo l : mData.info.lession_list) {
                if (!"1".equals(l.is_sign)) {
                    l.is_selected = true;
                    ids.add(l.lession_id);
                }
            }
            updateBuyBtnState();
            updateAdapter(false);
        } else {
            // Both branches do the same thing. A total above 0 requires the package com.tencent.mm
            // to be installed before payLessons is called, and an all-free order skips that check.
            if (ids.size() == mCountUnbuyLessons) {
                //如果选满了
                if (price - 0 > 0) {//价格大于0需要判断微信
                    if (!CommonUtils.isPackageInstalled("com.tencent.mm")) {
                        QsToast.show("没有安装微信，无法购买课程");
                        return;
                    }
                }
                getPresenter().payLessons(mClassId, ids);
            } else {
                //选择部分
                if (price - 0 > 0) {//价格大于0需要判断微信
                    if (!CommonUtils.isPackageInstalled("com.tencent.mm")) {
                        QsToast.show("没有安装微信，无法购买课程");
                        return;
                    }
                }
                getPresenter().payLessons(mClassId, ids);
            }
        }
    }

    static final void jumpToPayH5_aroundBody2(OpenClassPayFragment fragment, ModelOpenClassPayOrder payData, JoinPoint joinPoint) {
        // The order is kept so that onResume can check it when the user returns. The extras pass
        // the pay page URL, the success callback path and the referer.
        fragment.mPayData = payData;
        // The pay page runs in its own activity, so this fragment pauses now and resumes when the
        // user comes back.
        Intent intent = new Intent(fragment.getActivity(), OpenClassPayH5Activity.class);
        intent.putExtra("bk_url_pay_success", fragment.mPayData.data.paySuccessCallBackPath);
        intent.putExtra("bk_url", fragment.mPayData.data.htmlPath);
        intent.putExtra("bk_url_pay_referer", fragment.mPayData.data.referer);
        fragment.startActivity(intent);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void jumpToPayH5(ModelOpenClassPayOrder payData) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, payData);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, payData, joinPoint};
            aspect.onMainExecutor(new OpenClassPayJumpToH5Closure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void jumpToPaySuccess_aroundBody4(OpenClassPayFragment fragment, JoinPoint joinPoint) {
        Bundle bundle = new Bundle();
        // Passes the class id, the class name and operation type "1" under bk_ keys. This reads
        // mData, so it needs a loaded class.
        bundle.putString("bk_class_id", fragment.mClassId);//当前购买的课程id
        bundle.putString("bk_class_name", fragment.mData.info.course_name);//当前购买的课程名称
        bundle.putString("bk_class_operation_type", "1");//当前操作的页面
        fragment.intent2Activity(OpenClassPaySuccessActivity.class, bundle);//跳转到支付成功页面
        // Finishes this screen, then posts ClassRefreshEvent so that subscribers such as the mine
        // and operation lists reload.
        fragment.activityFinish();
        QsHelper.eventPost(new ClassRefreshEvent());
    }

    @ThreadPoint(ThreadType.MAIN)
    public void jumpToPaySuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new OpenClassPayJumpToSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void askPayResult_aroundBody6(OpenClassPayFragment fragment, final String s, JoinPoint joinPoint) {
        L.e("test", "askPayResult===========");
        // Waits 2000 ms, then closes the loading view and asks whether payment is done. Tag 0
        // ("已完成付款") rechecks order s with true. Tag 1 ("重新购买") does nothing, which leaves the user
        // here to buy again.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.loadingClose();
                CommonDialog.createBuilder()
                        .setTitle("提示")
                        .setMessage("是否完成付款？")
                        .setPositiveButton(0, "已完成付款")
                        .setNegativeButton(1, "重新购买")
                        .setItemClickListener(new SimpleClickListener() {
                            @Override
                            public void onItemClick(int tag) {
                                if (tag == 0) {
                                    fragment.getPresenter().checkPayOrder(s, true);
                                }
                            }
                        }).show();
            }
        }, 2000);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void askPayResult(final String s) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, s);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, s, joinPoint};
            aspect.onMainExecutor(new OpenClassPayAskResultClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is checked with false just once after returning from the pay page, then
        // cleared so later resumes don't check it again. The "" + orderNumber concatenation sends
        // it as a String.
        if (mPayData != null) {
            getPresenter().checkPayOrder("" + mPayData.data.orderNumber, false);
            mPayData = null;
        }
    }

    /**
     * Rethrows any throwable from the wrappers, checked or not, without declaring it; the cast
     * does nothing at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
