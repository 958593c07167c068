/*
 * The entry screen for book rankings. It builds a row of four icon-and-label tiles in code;
 * tapping one opens BookRankingActivity with that tile's ranking type and uploads an analytics
 * event. The tiles split the screen width evenly with equal gaps, and the action bar's left group
 * closes the screen.
 */
package com.prinerex.ranking;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;

public class BookRankingGuideActivity extends BaseABActivity implements View.OnClickListener {

     @Override
     public void initData(Bundle savedInstanceState) {
          super.initData(savedInstanceState);
          initViews();
     }

     /**
      * The tiles are created here rather than in the layout, so their count and sizes follow the
      * two arrays below.
      */
     private void initViews() {

          findViewById(R.id.vg_actionbar_left).setOnClickListener(this);
          ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.index_hotlist_label);

          LinearLayout allcontainer = (LinearLayout) findViewById(R.id.layout_addfriend_toptab);
          // typeNameArrs and typeIconArrs are read with the same index, and the click switch below
          // assumes this order, so all three must change together.
          String[] typeNameArrs = new String[]{
                  getString(R.string.str_addfriendsactivity_week_hot),
                  getString(R.string.str_addfriendsactivity_month_top),
                  getString(R.string.str_addfriendsactivity_history_top),
                  getString(R.string.str_addfriendsactivity_famous)
          };
          int[] typeIconArrs = new int[]{
                  R.drawable.ic_search_week,
                  R.drawable.ic_search_month,
                  R.drawable.ic_search_his,
                  R.drawable.ic_search_official
          };
          int iconSize = (int) getResources().getDimension(R.dimen.width_40);
          int itemSpace = (int) getResources().getDimension(R.dimen.width_10);
          // Splits the width left after n + 1 gaps across n tiles: a 1080 px screen with 30 px
          // gaps and four tiles gives (1080 - 150) / 4 = 232 px, and integer division drops any
          // remainder.
          int itemWidth = (DisplayUtils.getScreenWidth() - (itemSpace * (typeNameArrs.length + 1))) / typeNameArrs.length;
          int itemHeight = (int) getResources().getDimension(R.dimen.width_80);
          for (int i = 0; i < typeNameArrs.length; i++) {
               // Copied into a final local so the anonymous click listener keeps the tile's own
               // index rather than the loop variable.
               final int position = i;
               LinearLayout itemContainer = new LinearLayout(this);
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
               // Every tile gets a left gap and the last one also gets a right gap, which gives
               // the n + 1 gaps the width formula reserves.
               if (position != (typeNameArrs.length - 1)) {
                    params.setMargins(itemSpace, 0, 0, 0);
               } else {
                    params.setMargins(itemSpace, 0, itemSpace, 0);
               }
               itemContainer.setLayoutParams(params);
               itemContainer.setGravity(Gravity.CENTER);
               itemContainer.setOrientation(LinearLayout.VERTICAL);

               ImageView iconBg = new ImageView(this);
               iconBg.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
               iconBg.setImageResource(typeIconArrs[position]);
               itemContainer.addView(iconBg);

               TextView typename = new TextView(this);
               // The label takes the part of the tile height left below the icon.
               typename.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight - iconSize));
               typename.setGravity(Gravity.CENTER);
               typename.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_12));
               typename.setText(typeNameArrs[position]);
               typename.setTextColor(0xff666666);
               itemContainer.addView(typename);

               itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Tile order differs from the type codes: week is "1", month "2", history
                         // "0" and famous "4", matching the titles BookRankingActivity shows for
                         // those codes.
                         switch (position) {
                              case 0:
                                   BookRankingGuideActivity.this.jumpFindListActivity("1");
                                   EventUploadUtils.uploadEvent(EventUploadUtils.EventType.排行榜_本周最热);
                                   break;

                              case 1:
                                   BookRankingGuideActivity.this.jumpFindListActivity("2");
                                   EventUploadUtils.uploadEvent(EventUploadUtils.EventType.排行榜_月度榜单);
                                   break;

                              case 2:
                                   BookRankingGuideActivity.this.jumpFindListActivity("0");
                                   EventUploadUtils.uploadEvent(EventUploadUtils.EventType.排行榜_历史总榜);
                                   break;

                              case 3:
                                   BookRankingGuideActivity.this.jumpFindListActivity("4");
                                   EventUploadUtils.uploadEvent(EventUploadUtils.EventType.排行榜_名家名帖);
                                   break;
                         }
                    }
               });
               allcontainer.addView(itemContainer);
          }
     }

     /**
      * Sends the type under the same key that BookRankingActivity reads, so the two key strings
      * must stay equal.
      */
     private void jumpFindListActivity(String rankType) {
          Bundle bundle = new Bundle();
          bundle.putString("bundle_key_ranking", rankType);
          intent2Activity(BookRankingActivity.class, bundle);
     }

     @Override
     public void onClick(View v) {
          // Handles only the back arrow; the tiles use their own listeners.
          if (v.getId() == R.id.vg_actionbar_left) finish();
     }

     @Override
     public int actionbarLayoutId() {
          return R.layout.actionbar_common;
     }

     @Override
     public int layoutId() {
          return R.layout.activity_main_hotlist_guide;
     }
}
