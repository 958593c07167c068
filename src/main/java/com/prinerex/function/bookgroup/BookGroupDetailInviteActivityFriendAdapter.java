/*
 * Binds each user in a BookGroupFriendList to an invite row with a name, a round avatar and an
 * invite button, and a tap on the row or the avatar opens that user's home page. An invite is
 * optimistic: the click handler switches the button to its invited label and sets the item's flag,
 * then hands the request to BookGroupApi with the shared mListener, which reverts both when the
 * call fails. All row state lives in mUsers and is read by position on every getView, so recycled
 * rows redraw from the list. The current user's row, matched against DraftManager's id, gets no
 * invite button.
 */
package com.prinerex.function.bookgroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BookGroupFriendList;
import com.prinerex.bean.BookGroupFriendListItem;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.model.UserConfig;
import com.prinerex.old.DraftManager;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

public class BookGroupDetailInviteActivityFriendAdapter extends BaseAdapter {
    private Context mContext;
    private BookGroupFriendList mUsers;
    private LayoutInflater mInflater;
    /**
     * Group id sent unchanged with every invite request made from this adapter.
     */
    private int mBookgroupId;

    public BookGroupDetailInviteActivityFriendAdapter(Context c, BookGroupFriendList users, int bookgroup_id) {
        mContext = c;
        mUsers = users;
        mBookgroupId = bookgroup_id;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the backing list and redraws. Flags set by earlier clicks stay on the old items, so
     * after the swap the new list's own invited values decide how the buttons look.
     */
    public void notifyDataSetChanged(BookGroupFriendList users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Reads friends straight from mUsers, so the list object and its friends must be non-null
     * while the adapter is attached.
     */
    @Override public int getCount() {
        return mUsers.friends.size();
    }

    /**
     * getView and the click handlers read mUsers.friends by position rather than calling getItem,
     * which returns null for every position.
     */
    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendViewHolder viewHolder;
        // A recycled view without a holder tag is handled like a missing one. A fresh row is
        // inflated, and its four views are looked up once and stored in the tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new FriendViewHolder();
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_user_invite, null);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_item_fans_favour_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_item_fans_favour_pic);
            viewHolder.inviteButton = (TextView) convertView.findViewById(R.id.btn_item_fans_favour_opera_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }
        // Visibility is reset first because a recycled row may have been the current user's row,
        // where the button was set to GONE. The self check below decides it again.
        viewHolder.inviteButton.setVisibility(View.VISIBLE);
        // Both branches share the background and the grey 0xff666666 text. Only the label differs:
        // invited versus not invited.
        if (mUsers.friends.get(position).isInvited()) {
            viewHolder.inviteButton.setBackgroundResource(R.drawable.shape_bg_invite);
            viewHolder.inviteButton.setText(R.string.bookgroup_invite_ed);
            viewHolder.inviteButton.setTextColor(0xff666666);
        } else {
            viewHolder.inviteButton.setBackgroundResource(R.drawable.shape_bg_invite);
            viewHolder.inviteButton.setText(R.string.bookgroup_invite_un);
            viewHolder.inviteButton.setTextColor(0xff666666);
        }

        String userName = mUsers.friends.get(position).user_name;
        String userImageUrl = mUsers.friends.get(position).user_img_url;

        // A null name clears the text, so a recycled row does not keep the name it showed before.
        if (userName != null) {
            viewHolder.nameView.setText(userName);
        } else {
            viewHolder.nameView.setText("");
        }
        // The avatar is requested on every bind, so a recycled ImageView is pointed at this item's
        // URL and cropped to a circle.
        QsHelper.getImageHelper().createRequest().load(userImageUrl).circleCrop().into(viewHolder.avatarView);

        //判断是不是自己，如果是自己就不显示邀请按钮
        String userId = "" + DraftManager.getInstance().getUserIdNumberOrZero();
        // The own id is turned into text by concatenation and compared with the item's string
        // user_id. For example, 123 becomes "123". An id of 0 gives "0", which matches only an
        // item whose id is "0".
        if (userId.equals(mUsers.friends.get(position).user_id)) {
            viewHolder.inviteButton.setVisibility(View.GONE);
        } else {
            viewHolder.inviteButton.setVisibility(View.VISIBLE);
            // The row is captured so the handler later finds the button and the right-hand layout
            // inside this same row.
            final View view = convertView;
            // The listener is replaced on every bind because it captures position. Otherwise a
            // recycled row would act on the item it showed before.
            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Offline taps stop here, before the button or the item flag is touched.
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }
                    // On the logged-in path, an item already flagged only gets a toast and no
                    // second request. Otherwise the row switches to invited, the flag is set, and
                    // the request goes out with the right-hand layout as the view the callback
                    // will update.
                    if (UserConfig.getInstance().isLogin()) {
                        if (mUsers.friends.get(position).isInvited()) {
                            ToastUtil.showToast(R.string.bookgroup_invite_ed_tip);
                        } else {
                            // 更改外观
                            view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                            ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_ed);
                            ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new))
                                    .setTextColor(0xff666666);
                            // 更新对象
                            mUsers.friends.get(position).setIsInvited(true);
                            // 调用后台接口
                            BookGroupApi.getInstance().inviteToTakeFontSet(DraftManager.getInstance().getUserIdNumberOrZero(),
                                    mUsers.friends.get(position).user_id, mBookgroupId,
                                    view.findViewById(R.id.layout_item_fans_favour_right), mListener);
                        }
                    } else {
                        // When not logged in, goInvite runs the same optimistic invite, but it
                        // first turns away the user's own id with a toast.
                        goInvite(position, view);
                    }
                }
            });
        }

        // Tapping the row opens the user's home page. The id must be a non-empty decimal string,
        // or a toast is shown instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String userId = mUsers.friends.get(position).user_id;
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.showToast(R.string.persinal_fansfavour_caonnotjump_persionalmain);
                } else {
                    // -1 marks a failed parse. For example, "abc" throws, the exception is caught
                    // and UserID stays -1, which gives the toast. A literal "-1" id lands on the
                    // same toast.
                    int UserID = -1;
                    try {
                        UserID = Integer.parseInt(userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (UserID == -1) {
                        ToastUtil.showToast(R.string.persinal_fansfavour_caonnotjump_persionalmain);
                    } else {
                        Bundle bb = new Bundle();
                        // The id is written back from the parsed int, so "007" is passed on as
                        // "7".
                        bb.putString("bundle_key_user_id", String.valueOf(UserID));
                        QsHelper.intent2Activity(UserHomeActivity.class, bb);
                    }
                }
            }
        });

        // The avatar carries its own copy of the row handler, so a tap on the image leads to the
        // same home page or toast.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String userId = mUsers.friends.get(position).user_id;
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.showToast(R.string.persinal_fansfavour_caonnotjump_persionalmain);
                } else {
                    int UserID = -1;
                    try {
                        UserID = Integer.parseInt(userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (UserID == -1) {
                        ToastUtil.showToast(R.string.persinal_fansfavour_caonnotjump_persionalmain);
                    } else {
                        Bundle bb = new Bundle();
                        bb.putString("bundle_key_user_id", String.valueOf(UserID));
                        QsHelper.intent2Activity(UserHomeActivity.class, bb);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Prefixing "" on both sides makes a null user_id compare as the text "null" instead of
     * throwing, so the self check works even without an id.
     */
    private void goInvite(final int position, View view) {
        if (("" + DraftManager.getInstance().getUserIdNumberOrZero()).equals("" + mUsers.friends.get(position).user_id)) {
            ToastUtil.showToast(R.string.persinal_fansfavour_favourself);
        } else {
            // An item already flagged only gets the toast. Otherwise the same steps as the
            // logged-in click run: the button changes to invited, the flag is set, and the request
            // is sent with mListener.
            if (mUsers.friends.get(position).isInvited()) {
                ToastUtil.showToast(R.string.bookgroup_invite_ed_tip);
            } else {
                // 更改外观
                view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_ed);
                ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setTextColor(0xff666666);
                // 更新对象
                mUsers.friends.get(position).setIsInvited(true);
                // 调用后台接口
                BookGroupApi.getInstance().inviteToTakeFontSet(DraftManager.getInstance().getUserIdNumberOrZero(),
                        mUsers.friends.get(position).user_id, mBookgroupId,
                        view.findViewById(R.id.layout_item_fans_favour_right), mListener);
            }
        }
    }

    /**
     * Stored in each inflated row's tag, so the findViewById lookups run once per row and not on
     * every bind.
     */
    private class FriendViewHolder {
        RelativeLayout rootView;
        TextView nameView;
        ImageView avatarView;

        TextView inviteButton;
    }

    /**
     * One callback serves every row. The view it receives is the right-hand layout sent with the
     * request, so the invite button must sit inside that layout for the lookups below to find it.
     */
    private BookGroupCallback mListener = new BookGroupCallback() {
        @Override
        public void onInviteResult(final boolean isSuccess, final RequestResponse response, final View view, final String userId) {
            super.onInviteResult(isSuccess, response, view, userId);
            // mContext is cast to Activity here, so the adapter must be built with an Activity. If
            // that Activity is no longer in the stack, the result is dropped without touching
            // views or flags.
            if (!ActivityStackUtils.isActivityInStack((Activity) mContext)) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override public void run() {
                    boolean sucOpt = false;
                    // 第一步判断返回
                    if (isSuccess && (response != null && response.isSuccess())) {
                        sucOpt = true;
                    } else {
                        // On failure the optimistic change is undone: the button label goes back
                        // to not invited and the flag is cleared.
                        view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                        ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_un);
                        ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setTextColor(0xff666666);
                        // The flag is cleared by user id rather than position, searching whatever
                        // list mUsers holds when the result arrives. Every item with that id is
                        // reset.
                        updateListFriendshipValue(userId, false);
                    }
                    String show = "";
                    if (sucOpt) {
                        show = mContext.getResources().getString(R.string.bookgroup_invited_tip);
                    } else {
                        show = mContext.getResources().getString(R.string.bookgroup_invite_error);
                    }
                    ToastUtil.showToast(show);
                }
            });
        }
    };

    /**
     * Linear scan over mUsers.friends that sets the flag on each item whose user_id equals userId.
     * userId must be non-null, since equals is called on it. The list is not redrawn here, because
     * the callback has already updated the row's button directly.
     */
    private void updateListFriendshipValue(String userId, boolean isInvited) {
        for (BookGroupFriendListItem _user : mUsers.friends) {
            if (userId.equals(_user.user_id)) {
                _user.setIsInvited(isInvited);
            }
        }
    }
}
