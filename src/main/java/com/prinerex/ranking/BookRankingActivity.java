/*
 * A screen that shows one book ranking, chosen by the string under "bundle_key_ranking" in the
 * intent extras. initData sets the action bar title for that type and commits a
 * BookRankingListFragment built from the same string. The action bar's left group goes back.
 */
package com.prinerex.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.ranking.fragment.BookRankingListFragment;

public class BookRankingActivity extends BaseABActivity {
     /**
      * Set by BookRankingActivityBinder and read in initData; it is package-private so the binder
      * can assign it.
      */
     TextView head_name_text;

     @Override
     public void initData(Bundle savedInstanceState) {
          super.initData(savedInstanceState);
          // Stays "0", the type titled as the history ranking, when there are no extras or no key.
          String rankingType = "0";
          Bundle extras = getIntent().getExtras();
          if (extras != null) {
               rankingType = extras.getString("bundle_key_ranking", "0");
          }

          // A type with no case, such as "3", leaves the title unchanged but still loads the
          // fragment.
          switch (rankingType) {
               case "0":
                    head_name_text.setText(R.string.index_bookgroup_history);
                    break;

               case "1":
                    head_name_text.setText(R.string.index_bookgroup_week);
                    break;

               case "2":
                    head_name_text.setText(R.string.index_bookgroup_month);
                    break;

               case "4":
                    head_name_text.setText(R.string.index_bookgroup_official);
                    break;

          }

          commitFragment(BookRankingListFragment.getInstance(rankingType));
     }

     @Override
     public void onViewClick(View v) {
          switch (v.getId()) {
               case R.id.vg_actionbar_left:
                    onBackPressed();
                    break;
               default:
                    break;
          }
     }

     @Override
     public int actionbarLayoutId() {
          return R.layout.actionbar_common;
     }
}
