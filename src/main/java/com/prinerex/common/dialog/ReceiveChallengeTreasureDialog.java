/*
 * Plays an opening-treasure frame animation and shows a coin count; any click routed here
 * dismisses it. setCoinCount may run before or after the views exist. updateView skips a null
 * tv_coin, and initData applies the stored count again once the views are set up.
 */
package com.prinerex.common.dialog;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.FrameAnimImageView;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class ReceiveChallengeTreasureDialog extends QsDialogFragment {
  
  FrameAnimImageView iv_anim;
  TextView           tv_coin;
  private int coinCount;

  @Override protected int getDialogTheme() {
    return R.style.FW_Dialog_Open_Treasure;
  }
  
  @Override protected int layoutId() {
    return R.layout.dialog_challenge_receive_treasure;
  }
  
  @Override protected void initData() {
    iv_anim.setImageResource(R.drawable.anim_open_treasure);
    updateView();
  }
  
  private void updateView() {
    if (null != tv_coin) {
      // Formats receive_coin_rep with coinCount as its argument.
      tv_coin.setText(QsHelper.getString(R.string.receive_coin_rep, coinCount));
    }
  }
  
  /**
   * Stores the count first, so a call made before the views exist is still shown by initData.
   */
  public void setCoinCount(int coinCount) {
    this.coinCount = coinCount;
    updateView();
  }
  
  @Override public void onViewClick(View v) {
    dismissAllowingStateLoss();
  }
}
