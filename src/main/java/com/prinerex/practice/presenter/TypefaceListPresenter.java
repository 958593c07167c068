/*
 * Builds the typeface list for the fragment by merging the server's font list with locally
 * downloaded fonts, and can refresh that list on a timer. requestTypefaceList passes a closure to
 * ThreadAspect. Its around body fetches the server list only while mCacheList is null or empty,
 * then always rebuilds the view data through getViewData. startAutoRefresh and stopAutoRefresh
 * drive the same request from a Timer created with each presenter.
 */
package com.prinerex.practice.presenter;

import com.prinerex.bean.FontLibDetailInfoTop;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelTypefaceInfo;
import com.prinerex.common.http.model.resp.ModelTypefaceList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.practice.fragment.TypefaceListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class TypefaceListPresenter extends FontWriterPresenter<TypefaceListFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TypefaceListPresenter.java", TypefaceListPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTypefaceList", "com.prinerex.practice.presenter.TypefaceListPresenter", "", "", "", "void"), 36);
    }

    /**
     * One Timer per presenter. Once stopAutoRefresh cancels it, it cannot schedule again, so
     * calling startAutoRefresh after a stop throws IllegalStateException.
     */
    private Timer                                timer;
    /**
     * Server list kept after the first successful fetch. While it holds any entry no new server
     * request is made, so refreshes only re-merge the local download state.
     */
    private List<FontLibDetailInfoTop> mCacheList;

    {
        timer = new Timer();
    }

    static final void requestTypefaceList_aroundBody0(TypefaceListPresenter presenter, JoinPoint joinPoint) {
        if (presenter.mCacheList == null || presenter.mCacheList.isEmpty()) {
            FontBookHttp                mHttp         = presenter.createHttpRequest(FontBookHttp.class);
            String                      t             = String.valueOf(System.currentTimeMillis());
            ModelTypefaceList iModel = mHttp.requestTypefaceListData(t, presenter.getRequestToken(t));
            if (presenter.isSuccess(iModel)) {
                presenter.mCacheList = iModel.zk;
            }
        }
        // Runs even when the fetch failed, so the view still gets the locally downloaded fonts.
        presenter.getView().setData(presenter.getViewData(presenter.mCacheList));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTypefaceList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new TypefaceListDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void startAutoRefresh() {
        // The task runs on the Timer's own thread, first after 600000 ms and then every 600000 ms
        // (ten minutes).
        timer.schedule(new TimerTask() {
            @Override public void run() {
                requestTypefaceList();
            }
        }, 600000, 600000);
    }

    public void stopAutoRefresh() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private String getRequestToken(String t) {
        String userId = UserConfig.getInstance().getUserId();
        // The token signs sys, t and a nested signature of the user id and the client string.
        return SignUtil.sign(getSys() + t + SignUtil.sign(userId + getClientSW()));
    }

    private List<FontDownloadModel> getViewData(List<FontLibDetailInfoTop> iList) {
        // Only models whose download state is DOWNLOAD_COMPLETE are loaded. The merge below uses
        // up this list by removing each entry it matches.
        List<FontDownloadModel> lModelList  = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.DownloadState, DownloadState.DOWNLOAD_COMPLETE);
        List<FontDownloadModel> fillUpDatas = new LinkedList<>();
        if (iList == null || iList.isEmpty()) {
            L.i(initTag(), "getViewData......木有在线字体！");
            // With no server list, the local downloaded list is returned as it is.
            fillUpDatas = lModelList;
        } else {
            L.i(initTag(), "getViewData......在线字体数:" + iList.size());
            int     addedIndex       = 0;//需要显示在已下载界面，但是非正在使用中的字体
            outter:
            for (FontLibDetailInfoTop iModel : iList) {
                L.i(initTag(), "........服务端字体名称:" + iModel.getZiku_name());
                if (lModelList != null && !lModelList.isEmpty()) {
                    int size = lModelList.size();
                    for (int i = 0; i < size; i++) {
                        FontDownloadModel lModel = lModelList.get(i);
                        // A server font counts as downloaded when a complete local model has the
                        // same id.
                        if (lModel.getFontId().equals(iModel.getZiku_id()) && lModel.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                            L.i(initTag(), "该字体已下载..........fontName:" + lModel.getFontName() + "  DownloadState:" + lModel.getDownloadState());
                            // The removal inside the index loop is followed at once by continue
                            // outter, so the shortened list is never indexed again in this pass.
                            lModelList.remove(lModel);
                            if (lModel.isSystemUsing()) {
                                // A font in system use goes to the front and others go at
                                // addedIndex, so all downloaded fonts stay ahead of undownloaded
                                // ones. Example: server [A, B, C] and local complete [B in use,
                                // C]. A is appended to give [A], B goes to 0 giving [B, A] with
                                // addedIndex 1, and C goes to 1 giving [B, C, A].
                                fillUpDatas.add(0, lModel);
                            } else {
                                fillUpDatas.add(addedIndex, lModel);
                            }
                            addedIndex++;
                            continue outter;
                        }
                    }
                }
                // No local match, so the server entry becomes a fresh model appended after all
                // downloaded ones.
                fillUpDatas.add(getModelTypeface(iModel));
            }
            if (lModelList != null && !lModelList.isEmpty()) {
                for (FontDownloadModel lModel : lModelList) {
                    L.i(initTag(), "本地存在但服务端没有的字体..........fontName:" + lModel.getFontName() + "  DownloadState:" + lModel.getDownloadState());
                    // Of the local fonts the server did not list, only the first whose id is "3"
                    // is kept, placed like a downloaded font; every other leftover is left out of
                    // the view data.
                    if ("3".equals(lModel.getFontId())) {
                        if (lModel.isSystemUsing()) {
                            fillUpDatas.add(0, lModel);
                        } else {
                            fillUpDatas.add(addedIndex, lModel);
                        }
                        break;
                    }
                }
            }
        }
        return fillUpDatas;
    }

    private FontDownloadModel getModelTypeface(FontLibDetailInfoTop iModel) {
        // Same field mapping as TypefaceDetailPresenter.getModelTypeface, with the mode and brush
        // fields converted through DisplayUtils.parseInt.
        FontDownloadModel iTypefaceModel = new FontDownloadModel();
        iTypefaceModel.setFontId(iModel.getZiku_id());
        iTypefaceModel.setFontName(iModel.getZiku_name());
        iTypefaceModel.setFontNameImageUrl(iModel.getZiku_pic());
        iTypefaceModel.setDownloadUrl(iModel.getZip_url());
        iTypefaceModel.setPressMode(DisplayUtils.parseInt(iModel.getMode()));
        iTypefaceModel.setBrushType(DisplayUtils.parseInt(iModel.getBrush_type()));
        iTypefaceModel.setBrushWidth(DisplayUtils.parseInt(iModel.getBrush_width()));
        return iTypefaceModel;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
