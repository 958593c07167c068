/*
 * Shows the user's achievement screen: a header with level, experience, emblem collection rate and
 * best emblem over a background fitted to the screen, and a list of emblem groups. initData sets
 * up the background and user photo and asks the presenter for achievements, and onLoad asks for
 * all emblems. showAchievement fills the header and opens an upgrade dialog for newly earned
 * emblems, while addEmblemsTypes gathers the emblem groups that getListAdapterItem gives to each
 * list item. An emblem-type change event on the event bus requests the achievements again, and
 * noSupportEmblem closes the screen.
 */
package com.prinerex.homeachievement.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.dialog.AchievementType;
import com.prinerex.common.dialog.AchievementUpgradeDialog;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelEmblemsAchieve;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.imageview.CenterAlignmentImageView;
import com.prinerex.homeachievement.adapter.AchievementEmblemsListAdapterItem;
import com.prinerex.homeachievement.presenter.HomeAchievementPresenter;
import com.prinerex.util.DensityUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Presenter(HomeAchievementPresenter.class)
public class HomeAchievementFragment extends BasePullListFragment<HomeAchievementPresenter, ModelEmblemsAll.ModelEmblem[]> {

    /**
     * These view fields are package-private so HomeAchievementViewBinder can assign them from the
     * layout; any whose id is missing from the layout stays null.
     */
    ImageView              iv_close;
    View                   swipe_container;
    ImageView              iv_user_head;
    ImageView              img_bg;
    CenterAlignmentImageView iv_emblem;
    TextView               tv_user_level;
    TextView               tv_user_xp;
    TextView tv_user_emblem_percent;
    /**
     * Emblem groups for the list; a first-page result replaces it and a load-more result is
     * appended to it.
     */
    private List<ModelEmblemsAll.ModelEmblemType> mEmblemsTypes;

    @Override
    public int layoutId() {
        return R.layout.fragment_home_achievement;
    }

    @Override
    public boolean isShowBackButtonInDefaultView() {
        return true;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Uses img_bg and swipe_container, so the view binder must have filled those fields before
        // initData runs.
        fixScreenBg();
        swipe_container.setBackgroundResource(R.mipmap.bg_achievement_list);
        closePullRefreshing();
        //show userhead
        QsHelper.getImageHelper().createRequest().load(UserConfig.getInstance().userPhotoUrl).circleCrop().into(iv_user_head);
        getPresenter().getAchievements(true);
    }

    /**
     * Compares the screen aspect ratio, using the screen height minus dpToPx(50), with the
     * background image's ratio. If the screen is relatively wider, it keeps only the top strip of
     * the image with the screen's ratio. For example, on a 1080x1920 screen with a 150 px offset,
     * the ratio is 1080/1770 ≈ 0.61. A 1080x2400 image has a ratio of 0.45, so it is cut to 1080
     * by 1080*1770/1080 = 1770 rows from y = 0. The product is computed in int before the
     * division.
     */
    private void fixScreenBg() {
        int screenH = DisplayUtils.getScreenHeight();
        int screenW = DisplayUtils.getScreenWidth();
        float scaleScreen = (float) screenW / (float) (screenH - DensityUtils.dpToPx(50));//屏幕宽高比
        Resources r = getResources();
        Bitmap src = BitmapFactory.decodeResource(r, R.mipmap.bg_achievement);
        float scaleBg = (float) src.getWidth() / (float) src.getHeight();
        L.i(initTag(), "scale screen=" + scaleScreen + "    scale bg=" + scaleBg);
        L.i(initTag(), "screenH=" + screenH + "    screenW=" + screenW);
        L.i(initTag(), "bgH=" + src.getHeight() + "    bgW=" + src.getWidth());
        // When the image is as wide or wider relative to the screen, it is set uncropped.
        if (scaleScreen - scaleBg > 0) {
            //按屏幕宽高比裁剪背景
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getWidth() * (screenH - DensityUtils.dpToPx(50)) / screenW);
        }
        img_bg.setImageBitmap(src);
    }

    /**
     * Left empty; content comes from the requests in initData and onLoad, not from
     * pull-to-refresh.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoad() {
        getPresenter().getAllEmblems(true);
    }

    @Override
    public QsListAdapterItem<ModelEmblemsAll.ModelEmblem[]> getListAdapterItem(int typeInList) {
        // Each item receives the current mEmblemsTypes reference. Items built before a first-page
        // reload keep the old list, while load-more additions appear in the list they already
        // hold.
        return new AchievementEmblemsListAdapterItem(mEmblemsTypes);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                activityFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header from one achievement response and queues any newly earned emblems into a
     * single upgrade dialog; refreshEmblems decides whether the all-emblems list is requested
     * again.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void showAchievement(ModelEmblemsAchieve emblems, boolean refreshEmblems) {//需要检测是否需要刷新 全部徽章的数据
        // Without info or its level block, only the error view is shown and no header field
        // changes.
        if (emblems == null || emblems.info == null || emblems.info.level == null) {
            showErrorView();
            return;
        }
        showContentView();
        if (refreshEmblems) getPresenter().getAllEmblems(false);
        // Posted on every valid response, including responses that follow an emblem-type change
        // event.
        QsHelper.eventPost(new AppUpdateEvents.AchievementViewedEvent());
        //用户数据
        tv_user_level.setText(String.valueOf("LV" + emblems.info.level.curr_val));
        tv_user_xp.setText(String.valueOf(emblems.info.level.curr_exp_points+"/"+emblems.info.level.max_limit_exp_points));
        tv_user_emblem_percent.setText(String.valueOf("收集度" + emblems.info.level.emblem_rate + "%"));
        // Only the first best_show entry is used; if no AchievementType matches its type and
        // level, iv_emblem keeps whatever it showed before.
        if (emblems.info.best_show != null && emblems.info.best_show.size() > 0) {
            ModelEmblemsAll.ModelEmblem bestEmblem = emblems.info.best_show.get(0);
           AchievementType achievementType =  AchievementType.getAchievementType(bestEmblem.emblem_type, bestEmblem.emblem_level);
            if(achievementType!=null) {
                iv_emblem.setImageResource(achievementType.getImageResId());
                iv_emblem.setBackgroundResource(R.mipmap.bg_emblem_stand);
            }
        }
        if (emblems.info.need_pop != null && emblems.info.need_pop.size() > 0) {
            //获取需要弹窗的 徽章
            //遍历所有type
            ArrayList<ModelEmblemsAll.ModelEmblem> newEmblems = new ArrayList<>();
            // Groups that are null or have no levels are skipped. Each remaining group's level
            // list is sorted in place inside the response, so later readers of need_pop see the
            // sorted order.
            for (ModelEmblemsAll.ModelEmblemType modelEmblemType : emblems.info.need_pop) {
                if (modelEmblemType == null || modelEmblemType.emblem_levels == null || modelEmblemType.emblem_levels.size() <= 0)
                    continue;
                //当前一个 type 下的level排序。目前是从小到大
                Collections.sort(modelEmblemType.emblem_levels, new Comparator<ModelEmblemsAll.ModelEmblem>() {
                    @Override
                    public int compare(ModelEmblemsAll.ModelEmblem lhs, ModelEmblemsAll.ModelEmblem rhs) {
                        // Levels are compared as parsed numbers, not as strings, so "10" sorts
                        // after "9". For example, "3","1","2" becomes 1,2,3, and equal levels keep
                        // their order because Collections.sort is stable.
                        if (DisplayUtils.parseInt(lhs.emblem_level) > DisplayUtils.parseInt(rhs.emblem_level)) {
                            return 1;
                        } else if (DisplayUtils.parseInt(lhs.emblem_level) < DisplayUtils.parseInt(rhs.emblem_level)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                //为每个徽章设置所属type并加入列表
                for (ModelEmblemsAll.ModelEmblem modelEmblem : modelEmblemType.emblem_levels) {
                    // Overwrites each level entry's type with its group's type, because addType
                    // below reads the type from the emblem itself.
                    modelEmblem.emblem_type = modelEmblemType.emblem_type;
                    newEmblems.add(modelEmblem);
                }
            }
            L.e("test", "新徽章数量：" + newEmblems.size());
            AchievementUpgradeDialog dialog = null;//只有需要弹窗 才初始化；否则为null，就不会显示
            for (ModelEmblemsAll.ModelEmblem emblem : newEmblems) {//加入到dialog中弹窗
                if (dialog == null) dialog = new AchievementUpgradeDialog();
                L.e("test", "新徽章：" + emblem.emblem_type + " =t,  l=  " + emblem.emblem_level);
                dialog.addType(emblem.emblem_type, emblem.emblem_level, emblem.emblem_desc);
            }
            if (dialog != null) dialog.show();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void addEmblemsTypes(boolean isLoadingMore, ModelEmblemsAll emblems) {
        // A non-load-more call swaps in the response list itself, and later load-more calls add to
        // that same object.
        if (!isLoadingMore) {
            mEmblemsTypes = emblems.info.emblems;
        } else {
            mEmblemsTypes.addAll(emblems.info.emblems);
        }
    }

    /**
     * Requests the achievements again with false, so the header and any upgrade dialog refresh
     * after the type change.
     */
    @Subscribe
    public void onEvent(UserEvent.EmblemTypeChangedEvent event) {
        getPresenter().getAchievements(false);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void noSupportEmblem() {
        activityFinish();
    }
}
