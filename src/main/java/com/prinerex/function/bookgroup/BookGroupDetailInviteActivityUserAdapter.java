/*
 * Fills a list with invite rows for the users of a BookGroupUserList: a name, a round avatar and
 * an invite button, with a row or avatar tap opening that user's home page. Inviting marks the row
 * and the item as invited at once, then calls BookGroupApi with the shared mListener, which
 * restores the not-invited label and flag if the request fails. Every bind re-reads mUsers by
 * position, so the list, not the recycled views, holds the truth. The row of the user whose id
 * DraftManager reports shows no invite button.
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
import com.prinerex.bean.BookGroupUserList;
import com.prinerex.bean.BookGroupUserListItem;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.model.UserConfig;
import com.prinerex.old.DraftManager;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

public class BookGroupDetailInviteActivityUserAdapter extends BaseAdapter {
    private Context mContext;
    private BookGroupUserList mUsers;
    private LayoutInflater mInflater;
    /**
     * Group id attached to every invite request this adapter sends.
     */
    private int mBookgroupId;

    public BookGroupDetailInviteActivityUserAdapter(Context c, BookGroupUserList users, int bookgroup_id) {
        mContext = c;
        mUsers = users;
        mBookgroupId = bookgroup_id;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps in new data and redraws. Invited flags written by earlier clicks belong to the old
     * items, so the new data's flags now drive the buttons.
     */
    public void notifyDataSetChanged(BookGroupUserList data) {
        mUsers = data;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        // Depends on mUsers and mUsers.users being non-null whenever the list asks for a count.
        return mUsers.users.size();
    }

    /**
     * Items are read from mUsers.users by position inside getView and the handlers, so getItem
     * returns null for every position.
     */
    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final UserViewHolder viewHolder;
        // A view with no tag is treated like no view at all: a new row is inflated, and the holder
        // lookups happen only then.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new UserViewHolder();
            // With a null parent, the layout parameters on the row's XML root are not applied.
            convertView = mInflater.inflate(R.layout.item_user_invite, null);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_item_fans_favour_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_item_fans_favour_pic);
            viewHolder.inviteButton = (TextView) convertView.findViewById(R.id.btn_item_fans_favour_opera_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
        }
        // A recycled row may arrive with the button GONE from the current user's row, so it is
        // made visible before the self check runs again.
        viewHolder.inviteButton.setVisibility(View.VISIBLE);
        // Background and grey text are the same in both branches. The invited flag only chooses
        // the label.
        if (mUsers.users.get(position).isInvited()) {
            viewHolder.inviteButton.setBackgroundResource(R.drawable.shape_bg_invite);
            viewHolder.inviteButton.setText(R.string.bookgroup_invite_ed);
            viewHolder.inviteButton.setTextColor(0xff666666);
        } else {
            viewHolder.inviteButton.setBackgroundResource(R.drawable.shape_bg_invite);
            viewHolder.inviteButton.setText(R.string.bookgroup_invite_un);
            viewHolder.inviteButton.setTextColor(0xff666666);
        }

        String userName = mUsers.users.get(position).user_name;
        String userImageUrl = mUsers.users.get(position).user_img_url;

        // With a null name the TextView is cleared, so a recycled row does not show its previous name.
        if (userName != null) {
            viewHolder.nameView.setText(userName);
        } else {
            viewHolder.nameView.setText("");
        }
        // Loaded on every bind so the reused ImageView shows this item's avatar, circle-cropped.
        QsHelper.getImageHelper().createRequest().load(userImageUrl).circleCrop().into(viewHolder.avatarView);

        //判断是不是自己，如果是自己就不显示邀请按钮
        String userId = "" + DraftManager.getInstance().getUserIdNumberOrZero();
        // Concatenation turns the numeric own id into text, for example 45 into "45", for
        // comparison with the item's user_id string. An id of 0 compares as "0".
        if (userId.equals(mUsers.users.get(position).user_id)) {
            viewHolder.inviteButton.setVisibility(View.GONE);
        } else {
            viewHolder.inviteButton.setVisibility(View.VISIBLE);
            // Captured so the handler can reach this row's button and right-hand layout when it
            // fires.
            final View view = convertView;
            // Reassigned on each bind because the handler captures position. A reused row must not
            // keep acting for its old item.
            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // Without a network, the tap ends here and nothing in the row or list changes.
                    if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                        ToastUtil.showToast(R.string.network_bad);
                        return;
                    }

                    // When logged in, a flagged item gets only a toast. An unflagged one is marked
                    // invited in the view and in the list before the request is sent, with the
                    // right-hand layout as the view the callback updates.
                    if (UserConfig.getInstance().isLogin()) {
                        if (mUsers.users.get(position).isInvited()) {
                            ToastUtil.showToast(R.string.bookgroup_invite_ed_tip);
                        } else {
                            // 更改外观
                            view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                            ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_ed);
                            ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new))
                                    .setTextColor(0xff666666);
                            // 更新对象
                            mUsers.users.get(position).setIsInvited(true);
                            // 调用后台接口
                            BookGroupApi.getInstance().inviteToTakeFontSet(DraftManager.getInstance().getUserIdNumberOrZero(),
                                    mUsers.users.get(position).user_id, mBookgroupId,
                                    view.findViewById(R.id.layout_item_fans_favour_right), mListener);
                        }
                    } else {
                        // Logged-out taps go to goSbTakeFontset, which adds a self-id check before
                        // the same optimistic invite.
                        goSbTakeFontset(position, view);
                    }
                }
            });
        }

        // Row tap: opens the home page when the id parses as an int, and shows a toast when it is
        // empty or unparsable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String userId = mUsers.users.get(position).user_id;
                if (TextUtils.isEmpty(userId)) {
                    ToastUtil.showToast(R.string.persinal_fansfavour_caonnotjump_persionalmain);
                } else {
                    // -1 stands for a failed parse. For example, "x12" throws, the exception is
                    // caught and UserID stays -1, which gives the toast. An id of "-1" ends the
                    // same way.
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
                        // The parsed value is turned back into text, so "0042" reaches the home
                        // page as "42".
                        bb.putString("bundle_key_user_id", String.valueOf(UserID));
                        QsHelper.intent2Activity(UserHomeActivity.class, bb);
                    }
                }
            }
        });

        // Same handling as the row tap, set on the avatar so taps on the image behave alike.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String userId = mUsers.users.get(position).user_id;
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

    private void goSbTakeFontset(final int position, View view) {
        // With "" on both sides, a null user_id becomes the text "null", so the self comparison
        // never throws.
        if (("" + DraftManager.getInstance().getUserIdNumberOrZero()).equals("" + mUsers.users.get(position).user_id)) {
            ToastUtil.showToast(R.string.persinal_fansfavour_favourself);
        } else {
            // This path toasts with bookgroup_invited for an already flagged item, while the
            // logged-in click uses bookgroup_invite_ed_tip. The invite steps themselves match the
            // logged-in click.
            if (mUsers.users.get(position).isInvited()) {
                ToastUtil.showToast(R.string.bookgroup_invited);
            } else {
                // 更改外观
                view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_ed);
                ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setTextColor(0xff666666);
                // 更新对象
                mUsers.users.get(position).setIsInvited(true);
                // 调用后台接口
                BookGroupApi.getInstance().inviteToTakeFontSet(DraftManager.getInstance().getUserIdNumberOrZero(),
                        mUsers.users.get(position).user_id, mBookgroupId,
                        view.findViewById(R.id.layout_item_fans_favour_right), mListener);
            }
        }
    }

    /**
     * Kept in the row tag so view lookups happen once per inflated row.
     */
    private class UserViewHolder {
        RelativeLayout rootView;
        TextView nameView;
        ImageView avatarView;

        TextView inviteButton;
    }

    /**
     * A single callback shared by all rows. Its view argument is the right-hand layout sent with
     * the request, so the invite button has to be inside that layout for the lookups to succeed.
     */
    private BookGroupCallback mListener = new BookGroupCallback() {
        @Override
        public void onInviteResult(final boolean isSuccess, final RequestResponse response, final View view, final String userId) {
            super.onInviteResult(isSuccess, response, view, userId);
            // The cast needs mContext to be an Activity. Results for an Activity no longer in the
            // stack are ignored, leaving views and flags as they are.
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
                        // Failure rolls back the optimistic step: the label returns to not invited
                        // and the flag is cleared.
                        view.findViewById(R.id.btn_item_fans_favour_opera_new).setBackgroundResource(R.drawable.shape_bg_invite);
                        ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setText(R.string.bookgroup_invite_un);
                        ((TextView) view.findViewById(R.id.btn_item_fans_favour_opera_new)).setTextColor(0xff666666);
                        // Found by user id in the current mUsers rather than by position. Each
                        // item carrying that id is reset.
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
     * Walks mUsers.users and sets isInvite on every item whose user_id equals userId, which must
     * not be null. No redraw is requested, since the callback already changed the row's button.
     */
    private void updateListFriendshipValue(String userId, boolean isInvite) {
        for (BookGroupUserListItem _user : mUsers.users) {
            if (userId.equals(_user.user_id)) {
                _user.setIsInvited(isInvite);
            }
        }
    }
}
