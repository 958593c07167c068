/*
 * Binds each event of an EventList to a row that shows its image, mark, state text and tag text.
 * The list must be given through a constructor, setBooksList or notifyDataSetChanged(EventList)
 * before the adapter is attached, since getCount reads mEventList.actys directly.
 */
package com.prinerex.function.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.bean.EventList;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.utils.QsHelper;

class AdapterEventList extends BaseAdapter {
    private Context mContext;
    private EventList mEventList;

    /**
     * Swaps the data without redrawing; the notifyDataSetChanged(EventList) overload both swaps
     * and redraws.
     */
    public void setBooksList(EventList mEventList) {
        this.mEventList = mEventList;
    }

    public AdapterEventList() {
    }

    public AdapterEventList(Context context) {
        this.mContext = context;
    }

    public AdapterEventList(Context context, EventList eventList) {
        this.mContext = context;
        this.mEventList = eventList;
    }

    public void notifyDataSetChanged(EventList mEventList) {
        this.mEventList = mEventList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEventList.actys.size();
    }

    @Override
    public Object getItem(int position) {
        return mEventList.actys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.logError("", "position=" + position);
        EventListViewHolder viewHolder = convertView == null ? null : (EventListViewHolder) convertView.getTag();

        // Row views are inflated once and cached in the tag; recycled rows only rebind their data.
        if (viewHolder == null) {
            viewHolder = new EventListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_eventitem_layout, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_event_item_show);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_event_item_title);
            viewHolder.state = (TextView) convertView.findViewById(R.id.text_event_item_state);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.text_event_item_endTime);
            // The image spans the screen width at a 640:278 ratio. Multiplying before dividing
            // keeps integer precision, e.g. a width of 1080 gives a height of 469. A width of 0 or
            // less keeps the layout's own size.
            if (DisplayUtils.getScreenWidth() > 0) {
                int height = DisplayUtils.getScreenWidth() * 278 / 640;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(), height);
                AppLog.logError("", "img w=" + DisplayUtils.getScreenWidth() + "   height=" + DisplayUtils.getScreenHeight());
                viewHolder.image.setLayoutParams(params);
            }
            convertView.setTag(viewHolder);
        }
        // Every field is rebound on each call, so a recycled row keeps nothing from its previous
        // event.
        QsHelper.getImageHelper().createRequest().load(mEventList.actys.get(position).pic_url).into(viewHolder.image);
        viewHolder.title.setText(mEventList.actys.get(position).acty_mark + "");
        viewHolder.state.setText(mEventList.actys.get(position).getEventState());
        viewHolder.endTime.setText(mEventList.actys.get(position).getTag());
        return convertView;
    }

    private static class EventListViewHolder {
        ImageView image;
        TextView title, state, endTime;
    }
}
