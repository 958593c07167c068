/*
 * Binds one notification message: avatar, user name, time-ago label, description and, depending on
 * the message type, a picture or a text body. The numeric type drives both the binding and the tap
 * handling. onViewClick switches on the type to open a book, copy, event, copy list, group, web
 * page or moment screen, or, for type 19, to copy the tracking number to the clipboard. mData
 * holds the bound message so that both tap targets can read it.
 */
package com.prinerex.home.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.http.model.resp.ModelMessageData;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.web.WebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class MessageAdapterItem extends QsListAdapterItem<ModelMessageData.MsgModel> {

    ImageView iv_user_header;
    ImageView iv_content;
    TextView tv_user_name;
    TextView tv_time;
    TextView tv_desc;
    TextView tv_content;

    @Override public void init(View itemView) {
        super.init(itemView);
    }

    private ModelMessageData.MsgModel mData;

    @Override public void bindData(ModelMessageData.MsgModel data, int position, int size) {
        mData = data;
        // The picture shows only when pic_url is non-empty and the type is not 9.
        if (TextUtils.isEmpty(data.pic_url)) {
            iv_content.setVisibility(View.GONE);
        } else if (9 == data.type) {
            iv_content.setVisibility(View.GONE);
        } else {
            iv_content.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest().roundedCorners(10).load(data.pic_url).into(iv_content);
        }

        // Type 15 without a picture shows detail as a text body in place of the picture; every
        // other case hides the body.
        if (data.type == 15 && TextUtils.isEmpty(data.pic_url)) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(data.detail);
        } else {
            tv_content.setVisibility(View.GONE);
        }

        QsHelper.getImageHelper().createRequest().circleCrop().load(data.user_img_url).into(iv_user_header);

        tv_user_name.setText(data.user_name);
        // date must parse as a long, or Long.parseLong throws NumberFormatException.
        tv_time.setText(DateUtils.getTimeAgo(Long.parseLong(data.date)));
        if (!TextUtils.isEmpty(data.s_text)) {
            if (data.type == 19) {
                // The appended prompt is a space plus six characters, so the span from length - 6
                // to length colors exactly those six characters red and leaves the tracking text
                // in its normal color. For example, an s_text of 10 characters gives 17 in total
                // and a span from 11 to 17.
                SpannableString text = new SpannableString(data.s_text + " 点击复制单号");
                text.setSpan(new ForegroundColorSpan(QsHelper.getColor(R.color.font_red)), text
                        .length() - 6, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_desc.setText(text);
            } else {
                // Other types treat s_text as HTML, so its markup is rendered rather than shown
                // literally.
                Spanned sp = Html.fromHtml(data.s_text);
                tv_desc.setText(sp);
            }
        } else {
            // An empty or null s_text is set as it is, which clears any text left from an earlier
            // bind.
            tv_desc.setText(data.s_text);
        }

    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_container:
                if (mData == null) return;

                L.i(initTag(), "onViewClick... type:" + mData.type);
                Bundle bundle;
                // Types without a case here, e.g. 6 or 9, make the row tap do nothing.
                switch (mData.type) {
                    case 1:
                        bundle = new Bundle();
                        // Types 1, 3 and 12 all open the book detail with detail_id as the book
                        // id.
                        bundle.putString("book_id", String.valueOf(mData.detail_id));
                        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putString("book_id", mData.book_id);
                        // Type 2 needs both ids: book_id for the book and detail_id for the copy.
                        bundle.putString("copy_id", String.valueOf(mData.detail_id));
                        QsHelper.intent2Activity(BookCopyDetailActivity.class, bundle);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putString("book_id", String.valueOf(mData.detail_id));
                        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                        break;
                    case 4:
                        bundle = new Bundle();
                        // The event screen takes an int, so detail_id goes through
                        // DisplayUtils.parseInt.
                        bundle.putInt("eventId", DisplayUtils.parseInt(mData.detail_id));
                        QsHelper.intent2Activity(EventInfoActivity.class, bundle);
                        break;
                    case 5:
                        bundle = new Bundle();
                        bundle.putString("id", mData.book_id);
                        // Sends the book id under "id" together with the literal list type "1".
                        bundle.putString("list_type", "1");
                        QsHelper.intent2Activity(CopyListActivity.class, bundle);
                        break;
                    case 10:
                        bundle = new Bundle();
                        bundle.putString("book_group_id", String.valueOf(mData.detail_id));
                        QsHelper.intent2Activity(BookGroupDetailActivity.class, bundle);
                        break;
                    case 12:
                        bundle = new Bundle();
                        bundle.putString("book_id", String.valueOf(mData.detail_id));
                        QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                        break;
                    case 14:
                        bundle = new Bundle();
                        // For type 14, detail is used as the page URL, whereas for type 15
                        // bindData shows it as body text.
                        bundle.putString("bundle_key_url", mData.detail);
                        QsHelper.intent2Activity(WebViewActivity.class, bundle);
                        break;
                    case 15:
                        bundle = new Bundle();
                        bundle.putString("moment_id", mData.detail_id);
                        QsHelper.intent2Activity(MomentDetailActivity.class, bundle);
                        break;
                    case 19:
                        ClipboardManager clipboard = (ClipboardManager) QsHelper.getApplication().getSystemService
                                (Context.CLIPBOARD_SERVICE);
                        // Returns without feedback if the system clipboard service is unavailable.
                        if (clipboard == null) return;
                        // Copies tracking_number rather than s_text, so the colored prompt never
                        // becomes part of the clipboard text.
                        ClipData textContent = ClipData.newPlainText("text", mData.tracking_number);
                        clipboard.setPrimaryClip(textContent);
                        QsToast.show("复制成功");
                        break;
                }
                break;
            case R.id.iv_user_header:
                if (mData == null) return;
                Bundle bundle1 = new Bundle();
                bundle1.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle1);
                break;
        }
    }

    @Override public int getItemLayout() {
        return R.layout.xlistview_comments_layout_message;
    }
}
