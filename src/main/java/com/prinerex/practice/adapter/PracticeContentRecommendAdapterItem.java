/*
 * Shows one recommended practice text; a tap posts an event carrying the text and its language_id,
 * then triggers back navigation on the current activity.
 */
package com.prinerex.practice.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelPracticeContent;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class PracticeContentRecommendAdapterItem extends QsListAdapterItem<ModelPracticeContent.LanguageModel> {
    TextView tv_content;
    private ModelPracticeContent.LanguageModel mData;

    @Override
    public void bindData(ModelPracticeContent.LanguageModel data, int position, int totalCount) {
        mData = data;
        tv_content.setText(data.text);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if(mData != null) {
            QsHelper.eventPost(new TypefaceEvents.PracticeContentEvent(mData.text, mData.language_id));
        }
        // Back is pressed even when no item was bound, and always after the event has been posted.
        QsHelper.getScreenHelper().currentActivity().onBackPressed();
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_practice_content_recommend;
    }
}
