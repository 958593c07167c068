/*
 * Fetches badge data over HTTP and hands it to the HomeAchievementFragment view. getAllEmblems
 * requests one page of badge types, getShowEmblems turns each type into one display badge with an
 * image resource, getShowData packs those badges into rows of three, and the rows then replace the
 * view's data on a refresh or are appended on load-more. The page field is the only state shared
 * between calls, and both paths change it only after isSuccess accepts the response.
 */
package com.prinerex.homeachievement.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.dialog.AchievementType;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelEmblemsAchieve;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.homeachievement.fragment.HomeAchievementFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeAchievementPresenter extends FontWriterPresenter<HomeAchievementFragment> {
    /**
     * Next page to request. It advances only after a successful response; a refresh asks for the
     * first page and, once that succeeds, sets it to the second.
     */
    private int page = 1;

    /**
     * 获取:徽章墙相关信息
     */
    @ThreadPoint(ThreadType.HTTP)
    public void getAchievements(final boolean refreshEmblems) {
        // The response goes to the view as is, and refreshEmblems is only passed along for the
        // view to use.
        ModelEmblemsAchieve bean = createHttpRequest(UserHttp.class, EncryptionParams.createMarker()).getUserAchievement();
        getView().showAchievement(bean, refreshEmblems);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getAllEmblems(final boolean isLoadingMore) {
        UserHttp http = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        // Load-more and refresh run the same steps and differ only in the page requested, how page
        // is updated, and whether rows go to addData or setData.
        if (isLoadingMore) {
            ModelEmblemsAll emblemsAll = http.getAllEmblems(page);
            // When isSuccess rejects the response nothing reaches the view and page stays the
            // same, so the next load-more asks for the same page again.
            if (isSuccess(emblemsAll, true)) {
                page++;
                ArrayList<ModelEmblemsAll.ModelEmblem> emblemTemp = getShowEmblems(emblemsAll.info.emblems);
                ArrayList<ModelEmblemsAll.ModelEmblem[]> emblemTemps = getShowData(emblemTemp);
                getView().addData(emblemTemps);
                getView().addEmblemsTypes(isLoadingMore, emblemsAll);
                paging(emblemTemps, 5);
            }
        } else {
            ModelEmblemsAll emblemsAll = http.getAllEmblems(1);
            if (isSuccess(emblemsAll, true)) {
                // Page 1 has just loaded, so the next load-more asks for page 2 whatever page had
                // been reached before.
                page = 2;
                ArrayList<ModelEmblemsAll.ModelEmblem> emblemTemp = getShowEmblems(emblemsAll.info.emblems);
                ArrayList<ModelEmblemsAll.ModelEmblem[]> emblemTemps = getShowData(emblemTemp);
                getView().setData(emblemTemps);
                getView().addEmblemsTypes(isLoadingMore, emblemsAll);
                paging(emblemTemps, 5);
            }
        }
    }

    /**
     * Groups badges into rows of three, keeping their order, and pads a short last row with null:
     * seven badges give [0,1,2], [3,4,5], [6,null,null], and an empty list gives no rows.
     */
    private ArrayList<ModelEmblemsAll.ModelEmblem[]> getShowData(ArrayList<ModelEmblemsAll.ModelEmblem> datas) {
        ArrayList<ModelEmblemsAll.ModelEmblem[]> results = new ArrayList<>();
        ModelEmblemsAll.ModelEmblem[] emblems = new ModelEmblemsAll.ModelEmblem[3];
        for (int i = 0; i < datas.size(); ++i) {
            int slot = i % 3;
            if (slot == 0) {
                // A new array per row is needed because finished rows stay referenced from
                // results; refilling one array would overwrite rows already added.
                emblems = new ModelEmblemsAll.ModelEmblem[3];
                emblems[0] = datas.get(i);
                // A row is added once, either when slot 2 fills it or when the list ends in it, so
                // a short final row is kept and a full one is not added twice.
                if (i == datas.size() - 1) {
                    results.add(emblems);
                }
            } else if (slot == 1) {
                emblems[1] = datas.get(i);
                if (i == datas.size() - 1) {
                    results.add(emblems);
                }
            } else if (slot == 2) {
                emblems[2] = datas.get(i);
                results.add(emblems);
            }
        }
        return results;
    }

    /**
     * Gives each type the lowest level, raised to the highest owned level. For levels 3, 1, 2 with
     * 1 and 2 owned, sorting gives 1, 2, 3 and the badge shows level 2; with none owned it shows
     * level 1 with that level's owned and state values. Null or empty input gives an empty list.
     */
    private ArrayList<ModelEmblemsAll.ModelEmblem> getShowEmblems(List<ModelEmblemsAll.ModelEmblemType> emblems) {
        ArrayList<ModelEmblemsAll.ModelEmblem> results = new ArrayList<>();
        if (emblems == null || emblems.size() <= 0) {
            return results;
        }
        int index = 0;
        for (ModelEmblemsAll.ModelEmblemType te : emblems) {
            ModelEmblemsAll.ModelEmblem eTemp = new ModelEmblemsAll.ModelEmblem();
            eTemp.emblem_type = te.emblem_type;
            // index grows only after a badge is added, so emblemTypeIndex equals the badge's
            // position in results.
            eTemp.emblemTypeIndex = index;
            // 对当前type的等级从小到大排序
            Collections.sort(te.emblem_levels, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEmblemLevels((ModelEmblemsAll.ModelEmblem) o1, (ModelEmblemsAll.ModelEmblem) o2);
                }

                public int compareEmblemLevels(ModelEmblemsAll.ModelEmblem o1, ModelEmblemsAll.ModelEmblem o2) {
                    if (DisplayUtils.parseInt(o1.emblem_level) > DisplayUtils.parseInt(o2.emblem_level)) {
                        return 1;
                    } else if (DisplayUtils.parseInt(o1.emblem_level) < DisplayUtils.parseInt(o2.emblem_level)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Seeding from index 0 needs at least one level per type; get(0) on an empty list
            // throws IndexOutOfBoundsException.
            eTemp.emblem_level = te.emblem_levels.get(0).emblem_level;
            eTemp.is_owned = te.emblem_levels.get(0).is_owned;
            eTemp.emblem_state = te.emblem_levels.get(0).emblem_state;
            eTemp.emblem_name = te.emblem_levels.get(0).emblem_name;
            // 查找每个type中拥有的最大等级的徽章（本地图片展示用）
            for (ModelEmblemsAll.ModelEmblem e : te.emblem_levels) {
                e.emblem_type = te.emblem_type;
                if (e.isOwned()) {
                    // Only a strictly higher owned level replaces the seed, so when the lowest
                    // level is the only owned one the seed's fields stay.
                    if (DisplayUtils.parseInt(e.emblem_level) > DisplayUtils.parseInt(eTemp.emblem_level)) {
                        eTemp.emblem_level = e.emblem_level;
                        eTemp.emblem_name = e.emblem_name;
                        eTemp.is_owned = e.is_owned;
                        eTemp.emblem_state = e.emblem_state;
                    }
                }
            }
            L.e(initTag(), "eTemp.emblem_type=" + eTemp.emblem_type + "    eTemp.emblem_level=" + eTemp.emblem_level);
            // Unknown badges take the generic unknown image and skip the AchievementType lookup,
            // so they never reach the unsupported path below.
            if (eTemp.isUnknown()) {
                eTemp.resId = AchievementType.未知徽章.getImageResId();
                results.add(eTemp);
            } else {
                AchievementType type = AchievementType.getAchievementType(eTemp.emblem_type, eTemp.emblem_level);
                // A type and level with no AchievementType stops the whole conversion: the view is
                // told, an UnsupportedBadgeEvent is posted, and only the badges gathered before it
                // are returned, which getAllEmblems still shows.
                if (type == null) {
                    getView().noSupportEmblem();
                    QsHelper.eventPost(new AppUpdateEvents.UnsupportedBadgeEvent());
                    return results;
                } else {
                    eTemp.resId = type.getImageResId();
                    results.add(eTemp);
                }
            }
            index++;
        }
        return results;
    }
}
