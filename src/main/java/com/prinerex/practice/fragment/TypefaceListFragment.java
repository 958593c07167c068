/*
 * Lists downloadable fonts, with a footer link and automatic refresh driven by the presenter. Each
 * adapter item is registered with TypefaceDownloadManager and kept in callbackHolder, so
 * onDestroyView can unregister every item. The EventBus is switched on, so a TypefaceChangedEvent,
 * such as the one posted after fonts are deleted, reloads the list.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.download.TypefaceDownloadManager;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.PackageUtils;
import com.prinerex.practice.adapter.TypefaceListAdapterItem;
import com.prinerex.practice.presenter.TypefaceListPresenter;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

@Presenter(TypefaceListPresenter.class)
public class TypefaceListFragment extends BaseListFragment<TypefaceListPresenter, FontDownloadModel> {

    @Override public int getFooterLayout() {
        return R.layout.footer_typeface_list;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public QsListAdapterItem<FontDownloadModel> getListAdapterItem(int viewType) {
        TypefaceListAdapterItem adapterItem = new TypefaceListAdapterItem();
        // Each adapter item is a download callback. It is remembered here so it can be
        // unregistered later, and it is registered with the manager so its row can follow download
        // progress.
        if (!callbackHolder.contains(adapterItem)) {
            callbackHolder.add(adapterItem);
            TypefaceDownloadManager.getInstance().addDownloadCallback(adapterItem);
        }
        return adapterItem;
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle("字体");
    }

    @Override public void initData(Bundle savedInstanceState) {
        getPresenter().requestTypefaceList();
        getPresenter().startAutoRefresh();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.字体库);

    }

    /**
     * Tries to open another installed app by package name. When launchApp returns false, a
     * WebViewActivity opens a fixed URL instead.
     */
    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        String pkg = "com.handwriting.makefont";
        if (!PackageUtils.launchApp(pkg)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_url", "http://www.fontmaker.example");
            intent2Activity(WebViewActivity.class, bundle);
        }
    }

    /**
     * Auto refresh stops first, and then every callback handed out by getListAdapterItem is
     * unregistered before the view goes away.
     */
    @Override public void onDestroyView() {
        getPresenter().stopAutoRefresh();
        // 取消下载状态监听
        for (DownloadCallback callback : callbackHolder) {
            TypefaceDownloadManager.getInstance().removeDownloadCallback(callback);
        }
        super.onDestroyView();
    }

    /**
     * Created with the fragment, so it already exists when the base class first asks for adapter
     * items.
     */
    private ArrayList<DownloadCallback> callbackHolder = new ArrayList<>();

    @Subscribe
    public void onEvent(TypefaceEvents.TypefaceChangedEvent event) {
        getPresenter().requestTypefaceList();
    }
}
