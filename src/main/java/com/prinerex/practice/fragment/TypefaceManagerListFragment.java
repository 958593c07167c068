/*
 * Lists downloaded fonts so the user can delete some of them. getDataFromDataBase runs on
 * ThreadAspect's work executor; it queries completed downloads, skips the font with id "3", wraps
 * each font in a ValueHolder that carries a checked flag, and calls setData. The top layout
 * toggles select-all, and the bottom layout's delete button is enabled by updateButtonState when
 * any holder is checked. Deleting removes the checked fonts from the database, reloads the list,
 * posts a TypefaceChangedEvent and goes back.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.practice.adapter.TypefaceManagerListAdapterItem;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(FontWriterPresenter.class)
public class TypefaceManagerListFragment extends BaseListFragment<FontWriterPresenter, ValueHolder<FontDownloadModel>> {
    /**
     * Join-point descriptor for getDataFromDataBase. It is set up by the static initializer before
     * the first call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("TypefaceManagerListFragment.java", TypefaceManagerListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDataFromDataBase", "com.prinerex.practice.fragment.TypefaceManagerListFragment", "", "", "", "void"), 71);
    }

    TextView tv_typeface_name;
    TextView tv_delete;
    RadioButton rb_selected;

    @Override public int getTopLayout() {
        return R.layout.item_typeface_manager_selector_all;
    }

    /**
     * The view from the base class gets a white background before it is returned.
     */
    @Override protected View initView(LayoutInflater inflater) {
        View rootView = super.initView(inflater);
        // 设置背景为白色
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
        return rootView;
    }

    @Override public int getBottomLayout() {
        return R.layout.bottom_typeface_manager_list;
    }

    @Override public QsListAdapterItem<ValueHolder<FontDownloadModel>> getListAdapterItem(int viewType) {
        // Each item receives this fragment.
        return new TypefaceManagerListAdapterItem(this);
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle("字体管理");
    }

    @Override public void initData(Bundle savedInstanceState) {
        getDataFromDataBase();
    }

    /**
     * Body of getDataFromDataBase, run on the work executor. A null or empty query result still
     * calls setData, with an empty list.
     */
    static final void getDataFromDataBase_aroundBody0(TypefaceManagerListFragment fragment, JoinPoint joinPoint) {
        List<ValueHolder<FontDownloadModel>> data = new ArrayList<>();
        List<FontDownloadModel> fonts = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.DownloadState, DownloadState.DOWNLOAD_COMPLETE);
        if (fonts != null && !fonts.isEmpty()) {
            for (FontDownloadModel font : fonts) {
                // The comparison is on the id as a string, so only the id "3" is skipped.
                if (!"3".equals(font.getFontId())) {    // id 为 3 的字体不显示
                    data.add(new ValueHolder<>(font));
                }
            }
        }
        fragment.setData(data);
    }

    @ThreadPoint(ThreadType.WORK)
    private void getDataFromDataBase() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new GetDataFromDataBaseClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
                // 封装删除的数据
                List<FontDownloadModel> models = new ArrayList<>();
                // Only the checked holders are collected. If none are checked, an empty list is
                // passed to deleteList.
                for (ValueHolder<FontDownloadModel> holder : getData()) {
                    if (holder.isChecked) {
                        models.add(holder.value);
                    }
                }
                // 从数据库中删除数据
                TypefaceDaoHelper.getInstance().deleteList(models);
                // 刷新界面
                getDataFromDataBase();
                // 通知其他界面更新数据
                QsHelper.eventPost(new TypefaceEvents.TypefaceChangedEvent());
                // The activity is asked to go back right after the reload is queued and the event
                // is posted.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.vg_container: // 点击全选或者取消全选
                // The new state is the opposite of the radio button, and the label shows the
                // matching select-all or cancel text.
                boolean isChecked = !rb_selected.isChecked();
                rb_selected.setChecked(isChecked);
                tv_typeface_name.setText(getString(isChecked ? R.string.cancel_selecotr_all : R.string.selector_all));
                List<ValueHolder<FontDownloadModel>> datas = getData();
                for (ValueHolder<FontDownloadModel> holder : datas) {
                    // Fonts in use are skipped, so select-all never checks them and a bulk delete
                    // leaves them in place.
                    if (holder.value.isSystemUsing()) continue;
                    holder.isChecked = isChecked;
                }
                // The same list is set again so the adapter shows the changed flags.
                setData(datas);
                updateButtonState();
                break;
        }
    }

    /**
     * Enables delete as soon as one holder is checked, and disables it when none are or the list
     * is empty.
     */
    public void updateButtonState() {
        boolean canDelete = false;
        List<ValueHolder<FontDownloadModel>> data = getData();
        for (ValueHolder<FontDownloadModel> holder : data) {
            if (holder.isChecked) {
                canDelete = true;
                break;
            }
        }
        tv_delete.setEnabled(canDelete);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
