// Stands in for the qsbase framework: base presenter bound to one view, with HTTP, paging and error helpers.
package com.garletix.qsbase.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.http.HttpHelper;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;
import com.garletix.qsbase.mvp.ViewStateLayout;
import com.garletix.qsbase.mvp.fragment.QsIPullToRefresh;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class QsPresenter<V extends QsIView> {
    private V       view;
    private boolean viewDetached = true;

    /**
     * Creates the presenter of a view: the class named by its @Presenter, else the presenter type
     * argument of its generic base class; null when neither exists.
     */
    @SuppressWarnings("unchecked")
    public static <P extends QsPresenter> P createPresenter(QsIView view) {
        Class<?> presenterClass = null;
        for (Class<?> clazz = view.getClass(); clazz != null && presenterClass == null; clazz = clazz.getSuperclass()) {
            Presenter annotation = clazz.getAnnotation(Presenter.class);
            if (annotation != null) presenterClass = annotation.value();
        }
        for (Class<?> clazz = view.getClass(); clazz != null && presenterClass == null; clazz = clazz.getSuperclass()) {
            presenterClass = presenterTypeOf(clazz.getGenericSuperclass());
        }
        if (presenterClass == null) return null;
        try {
            Constructor<?> constructor = presenterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            P presenter = (P) constructor.newInstance();
            presenter.attachView(view);
            return presenter;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + presenterClass, e);
        }
    }

    private static Class<?> presenterTypeOf(Type type) {
        if (!(type instanceof ParameterizedType)) return null;
        for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
            if (argument instanceof TypeVariable) argument = ((TypeVariable<?>) argument).getBounds()[0];
            if (argument instanceof ParameterizedType) argument = ((ParameterizedType) argument).getRawType();
            if (argument instanceof Class && QsPresenter.class.isAssignableFrom((Class<?>) argument)
                    && !Modifier.isAbstract(((Class<?>) argument).getModifiers())) {
                return (Class<?>) argument;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void attachView(QsIView view) {
        this.view = (V) view;
        this.viewDetached = false;
    }

    public void detachView() {
        viewDetached = true;
    }

    /**
     * The attached view; it stays reachable after detaching so late callbacks do not fail, check
     * {@link #isViewDetach()} first.
     */
    public V getView() {
        return view;
    }

    public boolean isViewDetach() {
        return viewDetached || view == null;
    }

    public Context getContext() {
        Context context = view == null ? null : view.getContext();
        return context != null ? context : QsHelper.getApplication();
    }

    public String getString(int resId) {
        return QsHelper.getString(resId);
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    public boolean isNetworkAvailable() {
        return QsHelper.isNetworkAvailable();
    }

    public <T> T createHttpRequest(Class<T> clazz) {
        return HttpHelper.getInstance().create(clazz);
    }

    public <T> T createHttpRequest(Class<T> clazz, Object requestTag) {
        return HttpHelper.getInstance().create(clazz, requestTag);
    }

    public boolean isSuccess(QsModel model) {
        return isSuccess(model, false);
    }

    /**
     * True when the model came back and reports success; otherwise its message is toasted if asked.
     */
    public boolean isSuccess(QsModel model, boolean toastHint) {
        if (model != null && model.isResponseOk()) return true;
        if (toastHint && model != null && !TextUtils.isEmpty(model.getMessage())) QsToast.show(model.getMessage());
        return false;
    }

    /**
     * Sets the load-more footer of a pull list view: TheEnd after the last page, else Normal.
     */
    public void paging(QsModel model) {
        if (isViewDetach() || model == null) return;
        if (view instanceof QsIPullToRefresh) {
            ((QsIPullToRefresh) view).setLoadingState(model.isLastPage() ? LoadingFooter.State.TheEnd : LoadingFooter.State.Normal);
        } else {
            L.e(initTag(), "paging(...) needs a QsIPullToRefresh view");
        }
    }

    /**
     * A failed request of a view not showing its content (still loading, or empty) shows its error view.
     */
    public void methodError(QsException exception) {
        L.e(initTag(), "methodError... type:" + exception.getExceptionType() + " tag:" + exception.getRequestTag() + " msg:" + exception.getMessage());
        if (!isViewDetach() && view.currentViewState() != ViewStateLayout.STATE_CONTENT) view.showErrorView();
    }
}
