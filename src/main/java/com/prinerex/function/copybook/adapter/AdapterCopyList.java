/*
 * Fills a list with users' copy entries, one row per CopiesModel: avatar, name, score text, a star
 * rating against mFullMarks and a two-digit rank. Rows reuse an inflated layout through a
 * ViewHolder stored in the view tag. notifyDataChanged swaps the backing list and rank offset,
 * then redraws. Tapping the avatar opens the user's home page. When the copy type is "1", tapping
 * the row opens the copy detail screen for this book.
 */
package com.prinerex.function.copybook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.List;

/**
 * @描述 用户展示字贴
 */
public class AdapterCopyList extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ModelBookCopyUserList.CopiesModel> mCopyListData;
    private String mBookId;
    private String mCopyType;
    private int mFullMarks;
    /**
     * When true, each displayed rank is shifted up by three; see getRankStr.
     */
    private boolean mAddThree;

    public AdapterCopyList(Context context, List<ModelBookCopyUserList.CopiesModel> infos, String bookId, String copyType, int fullMarks, boolean addThree) {
        super();
        this.mContext = context;
        this.mCopyListData = infos;
        this.mBookId = bookId;
        this.mFullMarks = fullMarks;
        this.mAddThree = addThree;
        this.mCopyType = copyType;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the given list reference directly, so later changes to infos appear on the next
     * redraw.
     */
    public void notifyDataChanged(List<ModelBookCopyUserList.CopiesModel> infos, boolean addThree) {
        this.mCopyListData = infos;
        this.mAddThree = addThree;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mCopyListData == null ? 0 : mCopyListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row model; code that needs the data must index
        // mCopyListData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets type 1 and every other row gets type 2, although both inflate the same layout
        // here.
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type returned by getItemViewType, because types are indexes
        // counted from 0. With types 1 and 2, the count has to be at least 3.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view without a ViewHolder tag is replaced by a fresh inflation, so only
        // tagged views are reused.
        if (holder == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_copynew, null);
            holder.rank = (TextView) convertView.findViewById(R.id.copyitem_rank);
            holder.photo = (ImageView) convertView.findViewById(R.id.copyitem_photo);
            holder.name = (TextView) convertView.findViewById(R.id.copyitem_name);
            holder.score = (TextView) convertView.findViewById(R.id.copyitem_score);
            holder.stars = (StarsShowView) convertView.findViewById(R.id.copyitem_stars);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_itemcopy_main);
            convertView.setTag(holder);
        }

        final ModelBookCopyUserList.CopiesModel data = mCopyListData.get(position);

        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(holder.photo);

        holder.name.setText(data.user_name + "");

        // With a combo, for example combo 3 and score 95, the text reads 连击3/95分; otherwise it is
        // just 95分.
        if (data.combo > 0) {
            String score = String.format("连击%d/%s分", data.combo, data.score);
            holder.score.setText(score);
        } else {
            String score = data.score + "分";
            holder.score.setText(score);
        }
        // An exception while drawing stars is printed and skipped, so the rest of the row still
        // renders.
        try {
            holder.stars.showStars(data.score, mFullMarks, StarsShowView.Color_Yellow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ranks count from 1, so position 0 shows as rank 1 before any offset.
        holder.rank.setText(getRankStr(position + 1, mAddThree));
        final String userId = data.user_id;

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", userId);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
            }
        });

        // The row click is set only for copy type "1"; for other types this adapter attaches no
        // listener to the row layout.
        if ("1".equals(mCopyType)) {
            final String copyId = data.copy_id + "";
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, BookCopyDetailActivity.class);
                        intent.putExtra("book_id", mBookId);
                        intent.putExtra("copy_id", copyId);
                        intent.putExtra("from_copylist", true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    private String getRankStr(int rank, boolean addThree) {
        // Adds three when addThree is set, then pads single digits with a leading zero. Rank 1
        // gives "01", or "04" with addThree; rank 7 with addThree gives "10".
        String rankStr = (addThree ? (3 + rank) : rank) + "";
        return rankStr.length() < 2 ? ("0" + rankStr) : rankStr;
    }

    private static class ViewHolder {
        TextView rank, name, score;
        ImageView photo;
        RelativeLayout layout;
        StarsShowView stars;
    }
}
