/*
 * Shows one book group: a header with its picture, name, initiator, description, follow button and
 * category tags, above a pull-to-refresh list of its works sorted by hot or newest. initData reads
 * the group id from the arguments and asks BookGroupDetailPresenter for the header and the first
 * list page. The type field selects which list request refreshListData sends, and mHeaderData,
 * filled by updateHeader, backs the follow toggle, the initiator link and the action-bar dialog.
 * updateHeader, updateBookNum and onRequestFollowCallback do not run their bodies directly; each
 * hands a closure to ThreadAspect.onMainExecutor. A BookGroupChangedEvent or a successful
 * remove-works result reloads both the header and the list.
 */
package com.prinerex.bookgroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bookgroup.BookGroupListActivity;
import com.prinerex.bookgroup.presenter.BookGroupDetailPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.event.PageEvents.BookGroupChangedEvent;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.function.bookgroup.BookGroupDetailEditInfoActivity;
import com.prinerex.function.bookgroup.BookGroupDetailInviteActivity;
import com.prinerex.function.bookgroup.BookGroupDetailRemoveBookActivity;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.home.adapter.BookListAdapterItem2;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.OperaDlgBookgroupDetailNew;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * getPresenter() returns the BookGroupDetailPresenter named here, and ModelBookInfo[] is the
 * list's item type.
 */
@Presenter(BookGroupDetailPresenter.class)
public class BookGroupDetailFragment extends BasePullListFragment<BookGroupDetailPresenter, ModelBookInfo[]> {
    /**
     * Static join-point descriptions for updateHeader, updateBookNum and onRequestFollowCallback,
     * built once from the static initializer and reused by every Factory.makeJP call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each signature records the method name, declaring type, parameter types and names, and
        // void return, and together these describe the join point the aspect receives.
        Factory factory = new Factory("BookGroupDetailFragment.java", BookGroupDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateHeader", "com.prinerex.bookgroup.fragment.BookGroupDetailFragment", "com.prinerex.common.http.model.resp.ModelBookGroupInfo", "model", "", "void"), 203);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateBookNum", "com.prinerex.bookgroup.fragment.BookGroupDetailFragment", "java.lang.String", "bookNum", "", "void"), 265);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRequestFollowCallback", "com.prinerex.bookgroup.fragment.BookGroupDetailFragment", "boolean:boolean", "follow:success", "", "void"), 273);
    }

    /**
     * These header views are never assigned in this class, but updateHeader and the click paths
     * dereference them, so they must exist before any header is shown.
     */
    TextView tv_desc, tv_count, tv_initiator, tv_follow_state;
    TextView tv_title_hot, tv_title_newest;
    ImageView iv_user_head;
    TextView tv_user_name;
    ViewGroup vg_tag_container;
    /**
     * Holds the last header shown. It is null until the first non-null updateHeader, and the
     * initiator link, follow toggle, follow callback and more-button all check it first.
     */
    private ModelBookGroupInfo mHeaderData;
    /**
     * Sets the list order: "0" sends the hot request and any other value sends the newest request;
     * onViewClick switches it between "0" and "1".
     */
    private String type = "0";

    public BookGroupDetailFragment() {
    }

    /**
     * An empty or null id is replaced by "1", so the fragment always gets a non-empty
     * book_group_id; getInstance(null) stores "1".
     */
    public static BookGroupDetailFragment getInstance(String bookGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("book_group_id", TextUtils.isEmpty(bookGroupId) ? "1" : bookGroupId);
        BookGroupDetailFragment fragment = new BookGroupDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments in initData. If there are no arguments it stays null and nothing is
     * requested at start.
     */
    private String setId;

    /**
     * onRefresh passes islode false and onLoad passes true to refreshListData, which forwards the
     * flag to the presenter request for the current order.
     */
    @Override
    public void onRefresh() {
        refreshListData(false);
    }


    @Override
    public void onLoad() {
        refreshListData(true);
    }

    @Override
    public QsListAdapterItem<ModelBookInfo[]> getListAdapterItem(int type) {
        // The type argument is ignored, so every row uses a BookListAdapterItem2 built with 1.
        return new BookListAdapterItem2(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        setId = bundle.getString("book_group_id");
        // The header and the first page of the default hot list are requested one after the other.
        getPresenter().requestHeaderData(setId);
        refreshListData(false);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_book://添加作品
                // The group id reaches the upload flow only through these static fields, since the
                // intent below has no extras, so they are set before CreateCopybookEditActivity
                // starts.
                FontUploadActivity.mBookgroupTakepartId = DisplayUtils.parseInt(setId);
                FontUploadActivity.mEventTakepartId = -1;
                intent2Activity(CreateCopybookEditActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_添加作品);
                break;
            case R.id.tv_follow_state://关注or取消关注
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_关注);
                // Login state is read at click time; when logged out, the tap only re-requests the
                // header.
                requestIfLoginFollow(UserConfig.getInstance().isLogin());
                break;

            case R.id.tv_initiator://发起者用户详情
                if (mHeaderData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_user_id", mHeaderData.user_id);
                    QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                }
                break;
            case R.id.tv_invitation://邀请
                goInviteView();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_邀请);
                break;
            case R.id.tv_title_hot://最热
                // Tapping the active tab, or any tab while offline, leaves type, the tab colors
                // and the list unchanged.
                if ("0".equals(type)) break;
                if (!getPresenter().isNetworkAvailable(true)) break;
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_最热);
                // type must be set before refreshListData, because that method picks the request
                // from it; the chosen tab turns red and the other gray.
                type = "0";
                tv_title_hot.setTextColor(QsHelper.getColor(R.color.font_red));
                tv_title_newest.setTextColor(QsHelper.getColor(R.color.font_gray));
                loading(false);
                refreshListData(false);
                break;
            case R.id.tv_title_newest://最新
                if ("1".equals(type)) break;
                if (!getPresenter().isNetworkAvailable(true)) break;
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_最新);
                type = "1";
                tv_title_hot.setTextColor(QsHelper.getColor(R.color.font_gray));
                tv_title_newest.setTextColor(QsHelper.getColor(R.color.font_red));
                loading(false);
                refreshListData(false);
                break;
        }
    }

    /**
     * Example: with type "1" and islode true, this calls requestNewestListData(setId, true).
     */
    private void refreshListData(boolean islode) {
        if ("0".equals(type)) {
            getPresenter().requestHotListData(setId, islode);
        } else {
            getPresenter().requestNewestListData(setId, islode);
        }
    }

    private void goInviteView() {
        Intent intent = new Intent(getContext(), BookGroupDetailInviteActivity.class);
        intent.putExtra("bookgroup_id", setId);
        startActivity(intent);
    }

    /**
     * The follow toggle is optimistic. Online and logged in, it disables the button, flips
     * is_follow, redraws the header at once and then sends requestFollow; onRequestFollowCallback
     * later re-enables the button and sets the final value. Logged out, it only reloads the
     * header, and offline it only shows a toast.
     */
    private void requestIfLoginFollow(boolean isLogin) {
        if (getPresenter().isNetworkAvailable()) {
            if (isLogin) {
                // With no header there is no state to flip, so the tap is dropped and the button
                // stays enabled.
                if (mHeaderData == null) return;
                tv_follow_state.setEnabled(false);
                int follow = mHeaderData.is_follow;
                // Example: is_follow 0 becomes 1, and requestFollow(true, setId) is sent using the
                // old value that was captured in follow.
                mHeaderData.is_follow = follow == 0 ? 1 : 0;
                updateHeader(mHeaderData);
                getPresenter().requestFollow(follow == 0, setId);
            } else {
                getPresenter().requestHeaderData(setId);
            }
        } else {
            QsToast.show(R.string.network_bad_null_refresh);
        }
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_book_group_list;
    }

    //----------------------------------------------------------------------------------------------UI start------------------------------------------------------------------------------------------
    static final void updateHeader_aroundBody0(BookGroupDetailFragment fragment, final ModelBookGroupInfo model, JoinPoint joinPoint) {
        // This is updateHeader's body; it is static, so it takes the fragment explicitly. A null
        // model returns before anything changes, so the previous header and mHeaderData stay in
        // place.
        if (model == null) return;
        fragment.mHeaderData = model;

        QsHelper.getImageHelper().createRequest().load(model.set_pic_url).into(fragment.iv_user_head);
        fragment.tv_user_name.setText(model.set_name);
        fragment.tv_initiator.setText(model.user_name);
        fragment.tv_desc.setText(model.set_description);

        // When logged in, is_follow 0 shows the add-follow style, 1 shows the unfollow style, and
        // any other value leaves the button as it was. When logged out, the button always shows
        // add-follow.
        if (UserConfig.getInstance().isLogin()) {
            switch (model.is_follow) {
                case 0://0 是未关注
                    fragment.switchViewState(fragment.tv_follow_state, true);
                    break;
                case 1://1 是已关注
                    fragment.switchViewState(fragment.tv_follow_state, false);
                    break;
            }
        } else {
            //未登陆状体
            fragment.switchViewState(fragment.tv_follow_state, true);
        }
        if (model.type == null || model.type.isEmpty()) {
            fragment.vg_tag_container.setVisibility(View.GONE);
        } else {
            fragment.vg_tag_container.setVisibility(View.VISIBLE);
            // Tags are rebuilt on every call, and removeAllViews prevents duplicates when the
            // header is redrawn, for example after each follow toggle.
            fragment.vg_tag_container.removeAllViews();
            int size = model.type.size();
            int padding = DisplayUtils.dpToPx(5f);
            final Drawable drawable = fragment.getResources().getDrawable(R.drawable.shape_line_red_vertiacl);
            for (int i = 0; i < size; i++) {
                final ModelBookGroupInfo.TypeModel typeModel = model.type.get(i);
                TextView textView = new TextView(fragment.getContext());
                textView.setTextSize(14);
                // Every tag except the first gets the red vertical-line drawable on its left and a
                // "|  " prefix, so type names A and B show as "A" then a line and "|  B".
                textView.setCompoundDrawablesWithIntrinsicBounds(i == 0 ? null : drawable, null, null, null);
                textView.setCompoundDrawablePadding(padding);
                textView.setTextColor(QsHelper.getColor(R.color.font_red));
                textView.setPadding(0, 0, padding, 0);
                textView.setText(String.valueOf((i == 0 ? "" : "|  ") + typeModel.type_name));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Each tag opens the list screen with its own type_id; the listener
                        // captures typeModel, which is why it is final.
                        bundle.putString("book_group_list_category_id", typeModel.type_id);
                        fragment.intent2Activity(BookGroupListActivity.class, bundle);
                    }
                });
                fragment.vg_tag_container.addView(textView);
            }
        }
    }

    /**
     * The public entry packs {this, model, joinPoint} into the closure state and passes the linked
     * closure to ThreadAspect.onMainExecutor instead of calling the body itself.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateHeader(final ModelBookGroupInfo model) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, model);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, model, joinPoint};
            aspect.onMainExecutor(new UpdateHeaderClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is passed on unchanged; sneakyThrow throws by itself,
            // so the outer throw is never reached.
            throw sneakyThrow(throwable);
        }
    }

    static final void updateBookNum_aroundBody2(BookGroupDetailFragment fragment, String bookNum, JoinPoint joinPoint) {
        // Only the count label changes; NumberFormatUtils formats the raw count string before it
        // is shown.
        fragment.tv_count.setText(NumberFormatUtils.formatNumber(bookNum));
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateBookNum(String bookNum) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, bookNum);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bookNum, joinPoint};
            aspect.onMainExecutor(new UpdateBookNumClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Settles the optimistic toggle. The button is re-enabled before the null check, so it never
     * stays disabled even when mHeaderData is missing.
     */
    static final void onRequestFollowCallback_aroundBody4(BookGroupDetailFragment fragment, boolean follow, boolean success, JoinPoint joinPoint) {
        fragment.tv_follow_state.setEnabled(true);
        if (fragment.mHeaderData == null) {
            return;
        }
        if (success) {
            fragment.mHeaderData.is_follow = follow ? 1 : 0;
            QsToast.show(follow ? "关注成功" : "取消关注成功");
        } else {
            // On failure is_follow goes back to the state before the tap: with follow true and
            // success false it becomes 0, a failure toast appears, and the header is redrawn.
            fragment.mHeaderData.is_follow = !follow ? 1 : 0;
            QsToast.show(follow ? "关注失败" : "取消关注失败");
        }
        fragment.updateHeader(fragment.mHeaderData);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onRequestFollowCallback(boolean follow, boolean success) {
        try {
            // follow and success are boxed with Conversions.booleanObject, both for the join point
            // and for the state array {this, follow, success, joinPoint}.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(follow), Conversions.booleanObject(success));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(follow), Conversions.booleanObject(success), joinPoint};
            aspect.onMainExecutor(new FollowCallbackClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 根据关注状态设置样式
    private void switchViewState(TextView textView, boolean isfollow) {
        // isfollow true means the user is not following yet, so the button shows the red
        // add-follow style; false shows the gray unfollow style.
        if (isfollow) {
            textView.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
            textView.setText(R.string.add_follow);
            textView.setTextColor(QsHelper.getColor(R.color.font_red));
        } else {
            textView.setBackgroundResource(R.drawable.shape_rect_gray_20radius_stroke);
            textView.setText("取消关注");
            textView.setTextColor(QsHelper.getColor(R.color.gray_black));
        }
    }

    /**
     * The share event is logged even when mHeaderData is null, but the dialog needs header fields,
     * so nothing opens without them.
     */
    public void onActionBarMoreButtonClick() {
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.每日签到_分享);
        if (mHeaderData == null) return;
        OperaDlgBookgroupDetailNew dlg = new OperaDlgBookgroupDetailNew(this, mHeaderData.user_id, DisplayUtils.parseInt(setId), mHeaderData.set_pic_url, true, mHeaderData.set_name, mHeaderData.set_description);
        dlg.show(new OperaDlgBookgroupDetailNew.BookGroupOperaInterface() {
            @Override
            public void onRemove() {
                // The remove screen is opened only when online; it returns under request code 2,
                // which onActivityResult uses to reload.
                if(!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                Intent intent = new Intent(getContext(), BookGroupDetailRemoveBookActivity.class);
                intent.putExtra("bookgroup_id", setId);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onEdit() {
                Intent intent = new Intent(getActivity(), BookGroupDetailEditInfoActivity.class);
                intent.putExtra("bookgroup_id", setId);
                intent.putExtra("bookgroup_name", mHeaderData.set_name);
                intent.putExtra("bookgroup_info", mHeaderData.set_description);
                intent.putExtra("bookgroup_picurl", mHeaderData.set_pic_url);
                // The current categories are sent as parallel arrays, where index i in both
                // describes the same tag. With a null type list neither extra is added, and an
                // empty list sends empty arrays.
                if (mHeaderData.type != null) {
                    // 添加之前分类id及名
                    int[] categoriesIdsTmp = new int[mHeaderData.type.size()];
                    String[] categoriesNamesTmp = new String[mHeaderData.type.size()];
                    for (int i = 0; i < mHeaderData.type.size(); i++) {
                        // DisplayUtils.parseInt turns each string type_id into the int the edit
                        // screen receives.
                        categoriesIdsTmp[i] = DisplayUtils.parseInt(mHeaderData.type.get(i).type_id);
                        categoriesNamesTmp[i] = mHeaderData.type.get(i).type_name;
                    }
                    intent.putExtra("bookgroup_categoriesids", categoriesIdsTmp);
                    intent.putExtra("bookgroup_categoriesnames", categoriesNamesTmp);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(initTag(), "onActivityResult.........requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Only request code 2 with RESULT_OK reloads the header and list; the edit screen is
        // started without a result, so its return never arrives here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 作品集移除作品之后，返回刷新
            getPresenter().requestHeaderData(setId);
            refreshListData(false);
        }
    }

    //----------------------------------------------------------------------------------------------UI end------------------------------------------------------------------------------------------
    @Override
    public boolean isOpenEventBus() {
        // Opts into the base fragment's EventBus handling, which the subscriber below relies on.
        return true;
    }

    /**
     * Any BookGroupChangedEvent, whatever it holds, reloads this fragment's header and the first
     * page in the current order.
     */
    @Subscribe
    public void onEvent(BookGroupChangedEvent event) {
        getPresenter().requestHeaderData(setId);
        refreshListData(false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
