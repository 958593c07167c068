/*
 * Binds each BgpicInfo of a BgpicLibList to an item_bgpic row: name with image count and size,
 * description, a cover loaded through QsHelper, a "new" tip, and a button labelled with the item's
 * status. While BgpicLibManager reports a download for a row's stand id, a progress bar replaces
 * the button. Each bind creates a BgpicLibManager whose task handles the button, and records the
 * row in BgpicLibActivity's static viewHolderList keyed by stand id. Tapping a row saves the first
 * item's date as the update time and opens BgpicDetailActivity for that stand id.
 */
package com.prinerex.function.templetebglib;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：背景图库LV的Adapter
 */
public class BgpicLibListAdapter extends BaseAdapter {

  /**
   * Row widgets plus copies of the bound item's values. The holder is handed to BgpicLibManager
   * together with the list.
   */
  public static class BgpicItemViewHolder {
    TextView nameText;
    TextView newTipText;
    ImageView coverImage;
    TextView infoText;
    Button operaButton;
    ProgressBar downloadProgress;
    String standId;
    String standName;
    String fileName;
    String filePath;
    String coverUrl;
    String chineseName;
    int imgCount;
    String sizeText;
    String date;
  }

  public static final int REQUEST_CODE_PERSONALMAIN = 2;
  private Context mContext;
  private BgpicLibList mBgpics;
  private LayoutInflater mInflater;
  private ExecutorService pool = Executors.newFixedThreadPool(2);
  private String BGPIC_PATH = Environment.getExternalStorageDirectory()
      .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";

  private String BGPICINFO_FILEPATH = BGPIC_PATH + "bgpiclibinfo";
  public String FILE_SDCARD_ROOT = Environment.getExternalStorageDirectory().toString() + "/writing/";
  public String DIR_MODEL_PATH = "/bgs/";
  public String ASSET_NAME_MODELS = "bgs.mp3";
  private static String TAG = "BgpicLibList";
  public String MYBGPICINFO_FILEPATH = Environment.getExternalStorageDirectory()
      .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/mybgpicsinfo";
  private String LIB_LOCAL_BGPICS_INFO = Environment.getExternalStorageDirectory()
      .toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/liblocalbgpicsinfo";

  public BgpicLibListAdapter(Context context, BgpicLibList bgpics) {
    mContext = context;
    mBgpics = bgpics;
    mInflater = LayoutInflater.from(mContext);
  }

  /**
   * Swaps in a new list and redraws. BgpicLibActivity uses this on its non-refresh path instead of
   * creating a new adapter.
   */
  public void notifyDataSetChanged(BgpicLibList bgpics) {
    mBgpics = bgpics;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // Requires a non-null list with a non-null standard list; rows are read straight from it by
    // position.
    return mBgpics.getStandard().size();
  }

  @Override
  public Object getItem(int position) {
    // Rows never go through getItem or getItemId; getView reads mBgpics directly.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  private static final int LOCAL_NUM = 4;

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BgpicItemViewHolder holder = null;
    final int pos = position;
    // A recycled view is reused only if it carries a holder tag.
    if (convertView == null || convertView.getTag() == null) {
      holder = new BgpicItemViewHolder();
      convertView = mInflater.inflate(R.layout.item_bgpic, null);
      holder.nameText = (TextView) convertView.findViewById(R.id.text_item_name);
      holder.newTipText = (TextView) convertView.findViewById(R.id.text_newbg_tip);
      holder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover_pic);
      holder.infoText = (TextView) convertView.findViewById(R.id.text_item_bgpic_info);
      holder.operaButton = (Button) convertView.findViewById(R.id.btn_item_opera);
      holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.down_progress);
      convertView.setTag(holder);
    } else {
      holder = (BgpicItemViewHolder) convertView.getTag();
    }

    // The tip shows only for a numeric stand id below 10000 whose numeric date is later than the
    // stored update time. Example: id "37", date "25", stored "20" gives visible; id "10001" is
    // never tipped. Non-numeric ids or dates throw here.
    if (Integer.valueOf(mBgpics.getStandard().get(pos).getStand_id()) < 10000 && Long.valueOf(mBgpics.getStandard().get(pos).getDate()) > Long.valueOf(AppConfig2.getInstance().getBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero()))) {
      holder.newTipText.setVisibility(View.VISIBLE);
    } else {
      holder.newTipText.setVisibility(View.GONE);
    }
    final String stand_status = mBgpics.getStandard().get(pos).getStatus();

    holder.operaButton.setText(stand_status);
    final int mImgCount = mBgpics.getStandard().get(pos).getImg_count();
    holder.imgCount = mImgCount;
    final String mSize = String.valueOf(mBgpics.getStandard().get(pos).getStand_size());
    holder.sizeText = mSize;
    final String stand_ch_name = mBgpics.getStandard().get(pos).getStand_ch_name();
    if (stand_ch_name != null) {
      holder.chineseName = stand_ch_name;
      // The formatted count and size follow the name. With no Chinese name, the row shows empty
      // text and no count.
      holder.nameText.setText(stand_ch_name + String.format(mContext.getString(R.string.str_templetebglib_bg_count), "" + mImgCount, mSize));
    } else {
      holder.chineseName = null;
      holder.nameText.setText("");
    }
    final String stand_name = mBgpics.getStandard().get(pos).getStand_name();
    if (stand_name != null) {
      holder.standName = stand_name;
    }
    final String stand_text = mBgpics.getStandard().get(pos).getStand_text();
    holder.infoText.setText(stand_text);

    final String coverUrl = mBgpics.getStandard().get(pos).getStand_url();
    holder.coverUrl = coverUrl;
    QsHelper.getImageHelper().createRequest().load(coverUrl).into(holder.coverImage);
    //绑定这两个值到Holder
    final String stand_file = mBgpics.getStandard().get(pos).getStand_file();
    holder.filePath = stand_file;
    // Keeps the text after the last slash: "a/b/c.png" gives "c.png". With no slash, lastIndexOf
    // returns -1, so the whole string is kept.
    holder.fileName = stand_file.substring(stand_file.lastIndexOf("/") + 1);
    final String mBgpicStandId = mBgpics.getStandard().get(pos).getStand_id();
    holder.standId = mBgpicStandId;
    final String mBgpicDate = mBgpics.getStandard().get(pos).getDate();
    holder.date = mBgpicDate;
    boolean bTemplate = false;
    // The download state is static in BgpicLibManager, so only the row whose stand id matches
    // shows progress. Every other row, recycled or not, is reset to the button.
    if (BgpicLibManager.downloading && BgpicLibManager.downloadingId.equals(holder.standId)) {
      holder.downloadProgress.setVisibility(View.VISIBLE);
      holder.downloadProgress.setProgress(BgpicLibManager.downloadProgress);
      holder.operaButton.setVisibility(View.GONE);
    } else {
      holder.downloadProgress.setVisibility(View.GONE);
      holder.operaButton.setVisibility(View.VISIBLE);
    }
    AddViewHolderToList(holder);
    // A new task is created on each bind and replaces the listener on a recycled button, so a
    // click always acts on the row's current item.
    BgpicLibManager mTask = new BgpicLibManager(mContext, mBgpics, holder, bTemplate);
    holder.operaButton.setOnClickListener(mTask.task);
    final View childView = convertView;
    final BgpicItemViewHolder viewHolderListenParam = holder;
    childView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
          ToastUtil.showToast(R.string.network_bad_null_refresh);
          return;
        }
        // The date of item 0 is used whatever row was tapped, so opening any detail marks the
        // whole list as seen and clears the new tips on the next bind.
        String date = mBgpics.getStandard().get(0).getDate();
        if (date != null) {
          AppConfig2.getInstance().setBgUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), date);
          CreateCopybookEditActivity.mHasNewBg = false;
          CreateCopybookEditActivity.mNeedRefreshBg = true;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, BgpicDetailActivity.class);
        intent.putExtra("BgpicID", viewHolderListenParam.standId);
        mContext.startActivity(intent);
      }
    });

    return convertView;
  }

  /**
   * First drops any entry that holds the same button view, which matters when a recycled row
   * switches to another id. Then it replaces or appends the entry for this stand id. Example:
   * button B showed id "5" and now binds "8": the "5" entry is removed, then "8" is set or added.
   * Each button and each id ends with at most one entry.
   */
  private void AddViewHolderToList(BgpicItemViewHolder holder) {
    BgpicLibActivity.BgpicLibViewHolder holderInList = new BgpicLibActivity.BgpicLibViewHolder();
    holderInList.standId = holder.standId;
    holderInList.operaButton = holder.operaButton;
    holderInList.downloadProgress = holder.downloadProgress;
    for (int i = BgpicLibActivity.viewHolderList.size() - 1; i >= 0; i--) {
      if (BgpicLibActivity.viewHolderList.get(i).operaButton == holder.operaButton) {
        BgpicLibActivity.viewHolderList.remove(i);
      }
    }
    int holderIndex = GetViewHolderIndex(holder.standId);
    if (holderIndex < 0) {
      BgpicLibActivity.viewHolderList.add(holderInList);
    } else {
      BgpicLibActivity.viewHolderList.set(holderIndex, holderInList);
    }
  }

  /**
   * Linear search by stand id; returns -1 when no entry matches.
   */
  private int GetViewHolderIndex(String bgpicId) {
    for (int i = 0; i < BgpicLibActivity.viewHolderList.size(); i++) {
      if (bgpicId.equals(BgpicLibActivity.viewHolderList.get(i).standId)) {
        return i;
      }
    }
    return -1;
  }

}
