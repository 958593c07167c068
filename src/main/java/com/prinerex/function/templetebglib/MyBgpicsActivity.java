/*
 * Shows the background picture sets the user owns as a list, read from a JSON index file in the
 * user's bgs folder. If that index does not exist, it is built from bundled string arrays and
 * written to disk. Tapping a row opens the detail page for that set. A row's button removes the
 * set: it marks the set downloadable in a library status file, drops it from the owned index,
 * deletes its folder and removes the row. mData is shared by the adapter, the click handlers and
 * removal, and it is reloaded on every onResume. The sort button copies the index to a working
 * file before opening the sort page.
 */
package com.prinerex.function.templetebglib;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.view.ToastUtil;
import com.google.gson.Gson;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyBgpicsActivity extends BaseABActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MyBgpicsActivity.class.getSimpleName();
    /**
     * Built-in sets get ids from 10000 upward in getData's fallback; removeCurrentItem treats ids
     * 10000 to 10003 as built-in.
     */
    private static final int LOCAL_NUM = 4;
    /**
     * Each map has the String keys title, title_eng, img, id, count and size, and its list index
     * is its row position; the adapter and the removal code cast these values to String.
     */
    private List<Map<String, Object>> mData;
    private MyAdapter adapter;

    /**
     * Each set's files live in a subfolder named after its English name, for example
     * <base>/bgs/<eng>/cover.jpg. These paths are built once per activity instance, from the user
     * directory as it is at that moment.
     */
    private String DEFAULT_BGPIC_INFO_PATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";//数据路径
    /**
     * JSON index of the sets the user owns; it is the list this page shows and edits.
     */
    private String BIGPICINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/mybgpicsinfo";//mybgpicsinfo路径
    /**
     * Status index for library sets outside the built-in id range.
     */
    private String BGPICLIBINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/bgpiclibinfo";//bgpiclibinfo路径
    /**
     * Status index for built-in sets; it is created the first time one of them is removed.
     */
    private String LIB_LOCAL_BGPICS_INFO = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath() + "/bgs/liblocalbgpicsinfo";
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 获取到Fragment中的ListView对象
        ListView lv = findViewById(android.R.id.list);

        lv.setDividerHeight(0);
        // Must be filled before the adapter is set, because getCount reads mData.
        mData = getData();

        adapter = new MyAdapter(this);

        // 将MyAdapter对象作为ListView的适配器
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

        // 获取窗口属性并设置
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_bg_head);

        Drawable drawable = getResources().getDrawable(R.color.bg_gray);

        getWindow().setBackgroundDrawable(drawable);

        initViews();
    }

    private void initViews() {
        // 获取TextView对象
        TextView tv = findViewById(R.id.tv_actionbar_title);
        // 设置显示内容
        tv.setText(R.string.str_templetebglib_mybg);

        // 为组件注册事件监听
        // 获取组件对象
        findViewById(R.id.head_bg_right_sort).setOnClickListener(this);
        findViewById(R.id.head_bg_left_layout).setOnClickListener(this);
    }

    /**
     * Returns a new list, never null. If reading, parsing or building fails partway, it returns
     * the rows added before the exception, possibly none.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;
        File mType = new File(BIGPICINFO_FILEPATH);
        if (mType.exists() && mType.isFile()) {
            try {
                FileInputStream inputStream = new FileInputStream(BIGPICINFO_FILEPATH);
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String content = new String(buffer, "UTF-8");
                inputStream.close();

                Gson gson = new Gson();
                BgpicLibList clInfo = gson.fromJson(content, BgpicLibList.class);
                // Each stored BgpicInfo becomes one map row; the image count is turned into a
                // String so every value can be cast to String later.
                for (Iterator iter = clInfo.getStandard().iterator(); iter.hasNext(); ) {
                    BgpicInfo info = (BgpicInfo) iter.next();
                    map = new HashMap<String, Object>();
                    map.put("title", info.getStand_ch_name());
                    map.put("title_eng", info.getStand_name());
                    map.put("img", info.getStand_url());
                    map.put("id", info.getStand_id());
                    map.put("count", info.getImg_count() + "");
                    map.put("size", info.getStand_size());
                    list.add(map);
                    AppLog.logError("imgURL", info.getStand_url());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                File dirFile = new File(DEFAULT_BGPIC_INFO_PATH);
                // mkdir creates only the last folder, not any missing parent folders.
                if (!dirFile.exists())
                    dirFile.mkdir();

                String[] data_chn_name = getResources().getStringArray(R.array.bg_chn_name);
                String[] data_eng_name = getResources().getStringArray(R.array.bg_eng_name);
                String[] data_count = getResources().getStringArray(R.array.bg_count);
                String[] data_size = getResources().getStringArray(R.array.bg_size);

                BgpicLibList clInfo = new BgpicLibList();
                List<BgpicInfo> listStandard = new ArrayList<BgpicInfo>();
                for (int i = 0; i < data_eng_name.length; i++) {
                    String path = DEFAULT_BGPIC_INFO_PATH + data_eng_name[i];
                    map = new HashMap<String, Object>();
                    map.put("title", data_chn_name[i]);
                    map.put("title_eng", data_eng_name[i]);
                    map.put("img", "file://" + path + "/cover.jpg");
                    AppLog.logError("imgpath", "file://" + path + "/cover.jpg");
                    map.put("id", (10000 + i) + "");
                    map.put("count", data_count[i]);
                    map.put("size", data_size[i]);
                    list.add(map);

                    BgpicInfo bgpicInfo = new BgpicInfo();
                    bgpicInfo.setStand_ch_name(data_chn_name[i]);
                    bgpicInfo.setStand_name(data_eng_name[i]);
                    bgpicInfo.setStand_url("file://" + path + "/cover.jpg");
                    bgpicInfo.setStand_id((10000 + i) + "");
                    // A non-numeric count makes Integer.valueOf throw; the catch below handles it.
                    bgpicInfo.setImg_count(Integer.valueOf(data_count[i]));
                    bgpicInfo.setStand_size(data_size[i]);
                    listStandard.add(bgpicInfo);
                }
                clInfo.setStandard(listStandard);
                Gson gson = new Gson();
                String elementinfo = gson.toJson(clInfo);

                // false means the file is overwritten; later visits read this file instead of the
                // resource arrays.
                FileOutputStream outputStream = new FileOutputStream(BIGPICINFO_FILEPATH, false);
                outputStream.write(elementinfo.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }


    // implement the ListView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail page receives the set's id under the key "BgpicID".
        Intent i = new Intent(MyBgpicsActivity.this, BgpicDetailActivity.class);
        i.putExtra("BgpicID", (String) mData.get(position).get("id"));
        startActivity(i);
    }

    /**
     * Cached child views of a row; removal uses the listener's own position, not the position
     * field stored here.
     */
    public final class ViewHolder {
        public ImageView coverImage;
        public TextView title;
        public Button operateButton;
        public int position;
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            // 根据参数指定的Context返回LayoutInflater实例
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Follows mData, so after a row is removed, notifyDataSetChanged shrinks the list.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its holder in the tag, so views are looked up only
            // when the row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_view_mybgpic, null);
                holder.coverImage = convertView.findViewById(R.id.coverimg);
                holder.title = convertView.findViewById(R.id.title);
                holder.operateButton = convertView.findViewById(R.id.btn_opra);

                holder.position = position;
                // The button is made non-focusable so that taps on the rest of the row still reach
                // the ListView's onItemClick.
                holder.operateButton.setFocusableInTouchMode(false);
                holder.operateButton.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppLog.logError("imgURL", (String) mData.get(position).get("img"));
            String localImgSrc = (String) mData.get(position).get("img");

            QsHelper.getImageHelper().createRequest().load(localImgSrc).into(holder.coverImage);

            // The count fills the pattern's placeholder and the title is prepended afterwards, so
            // the title is never parsed as part of the pattern.
            holder.title.setText(mData.get(position).get("title") + String.format(getString(R.string.str_templetebglib_bgpics_count), (String) mData.get(position).get("count")));
            // A new listener is set on every bind, so the button always removes the row currently
            // shown at this position.
            holder.operateButton.setOnClickListener(new DeleteClickListener(position));

            return convertView;
        }
    }

    private class DeleteClickListener implements View.OnClickListener {
        private int position = 0;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Prefixing "" turns a null group name into the text "null", so the comparison cannot
            // throw. If the set in use matches this row's title, only a toast is shown and nothing
            // is removed.
            String currGroupname = "" + CreateCopybookEditActivity.mCurrentBgGroupName;
            if (currGroupname.equals(mData.get(position).get("title"))) {
                ToastUtil.showToast(R.string.str_templetebglib_bg_using);
                return;
            }

            removeCurrentItem(position);
            // Set after removal so the copybook editor reloads its backgrounds.
            CreateCopybookEditActivity.mNeedRefreshBg = true;
        }

    }

    /**
     * @Title: removeCurrentItem
     * @Description: 移除当前的Item，并修改本地内置的背景图信息
     * @param pos
     */
    private void removeCurrentItem(int pos) {
        // The steps run in this order: update a status file, remove the entry from the owned
        // index, delete the folder, then remove the row. Each file step has its own try, so a
        // failed step does not stop the later ones. The row is removed last because every earlier
        // step reads mData.get(pos).
        String bgpicID = (String) mData.get(pos).get("id");
        String Des_Js = "";
        // Built-in range check: id "10002" gives 10000 <= 10002 < 10004, so the built-in branch
        // runs, while "10004" goes to the library branch.
        if (Integer.valueOf((String) mData.get(pos).get("id")) >= 10000 && Integer.valueOf((String) mData.get(pos).get("id")) < (10000 + LOCAL_NUM)) // 内置的几个元素，将其状态值为未下载
        {
            /***** <修改liblocalbgpicsinfo文件中的状态 *****/
            try {
                File mType = new File(LIB_LOCAL_BGPICS_INFO);
                if (mType.exists() && mType.isFile()) {
                    FileInputStream inputStream = new FileInputStream(LIB_LOCAL_BGPICS_INFO);
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    String content = new String(buffer, "UTF-8");
                    inputStream.close();

                    Gson gson = new Gson();
                    BgpicLibList clInfo = gson.fromJson(content, BgpicLibList.class);
                    // Tracks whether the id is already listed; if not, a full entry is added
                    // below.
                    boolean isexit = false;
                    for (Iterator iter = clInfo.getStandard().iterator(); iter.hasNext(); ) {
                        BgpicInfo info = (BgpicInfo) iter.next();
                        if (info.getStand_id().equals(mData.get(pos).get("id"))) {
                            // The status becomes the download label, so the set shows as
                            // downloadable again.
                            info.setStatus(getString(R.string.str_templetebglib_download));
                            isexit = true;
                            break;
                        }
                    }

                    if (isexit) {
                        String elementinfo = gson.toJson(clInfo);
                        FileOutputStream outputStream = new FileOutputStream(LIB_LOCAL_BGPICS_INFO, false);
                        outputStream.write(elementinfo.getBytes());
                        outputStream.close();
                    } else {
                        // The entry is not listed yet: a full record is appended, with its
                        // description read from description.txt in the set's folder and an empty
                        // stand_file.
                        BgpicInfo bgpicInfo = new BgpicInfo();
                        bgpicInfo.setStand_ch_name((String) mData.get(pos).get("title"));
                        bgpicInfo.setStand_name((String) mData.get(pos).get("title_eng"));
                        bgpicInfo.setStand_url((String) mData.get(pos).get("img"));
                        bgpicInfo.setStand_id((String) mData.get(pos).get("id"));
                        bgpicInfo.setImg_count(Integer.valueOf((String) mData.get(pos).get("count")));
                        bgpicInfo.setStand_size((String) mData.get(pos).get("size"));
                        // GetEnglishNameByID maps the built-in id back to its folder name.
                        Des_Js = FileUtil.readFileToString(DEFAULT_BGPIC_INFO_PATH + GetEnglishNameByID((String) mData.get(pos).get("id")) + "/description.txt");
                        bgpicInfo.setStand_text(Des_Js);
                        bgpicInfo.setStatus(getString(R.string.str_templetebglib_download));
                        bgpicInfo.setStand_file("");
                        clInfo.getStandard().add(bgpicInfo);
                        String elementinfo = gson.toJson(clInfo);
                        FileOutputStream outputStream = new FileOutputStream(LIB_LOCAL_BGPICS_INFO, false);
                        outputStream.write(elementinfo.getBytes());
                        outputStream.close();
                    }

                } else // 不存在liblocalbgpicsinfo，新建立之
                {
                    // No status file yet: a new file is written that holds this single entry.
                    BgpicInfo bgpicInfo = new BgpicInfo();
                    bgpicInfo.setStand_ch_name((String) mData.get(pos).get("title"));
                    bgpicInfo.setStand_name((String) mData.get(pos).get("title_eng"));
                    Des_Js = FileUtil.readFileToString(DEFAULT_BGPIC_INFO_PATH + GetEnglishNameByID((String) mData.get(pos).get("id")) + "/description.txt");
                    bgpicInfo.setStand_text(Des_Js);
                    bgpicInfo.setStand_url((String) mData.get(pos).get("img"));
                    bgpicInfo.setStand_id((String) mData.get(pos).get("id"));
                    bgpicInfo.setImg_count(Integer.valueOf((String) mData.get(pos).get("count")));
                    bgpicInfo.setStand_size((String) mData.get(pos).get("size"));
                    bgpicInfo.setStatus(getString(R.string.str_templetebglib_download));
                    bgpicInfo.setStand_file("");
                    BgpicLibList clInfo = new BgpicLibList();
                    clInfo.setStandard(new ArrayList<BgpicInfo>());
                    clInfo.getStandard().add(bgpicInfo);
                    Gson gson = new Gson();
                    String elementinfo = gson.toJson(clInfo);

                    try {
                        FileOutputStream outputStream = new FileOutputStream(LIB_LOCAL_BGPICS_INFO);
                        outputStream.write(elementinfo.getBytes());
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

            }
			/**** 修改liblocalbgpicsinfo文件中的状态 > *****/
        } else // 非内置，（只修改bgpiclibinfo中的状态）
        {
            // Non-built-in sets only have their status changed in bgpiclibinfo. If the id is not
            // found, the file is rewritten unchanged; if the file is missing, the error is caught
            // and nothing changes.
            try
            {
				/**** 修改bgpiclibinfo文件 <*****/
                FileInputStream inputStream = new FileInputStream(BGPICLIBINFO_FILEPATH);
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String content = new String(buffer, "UTF-8");
                inputStream.close();

                Gson gson = new Gson();
                BgpicLibList clInfo = gson.fromJson(content, BgpicLibList.class);

                for (Iterator iter = clInfo.getStandard().iterator(); iter.hasNext(); ) {
                    BgpicInfo info = (BgpicInfo) iter.next();
                    if (info.getStand_id().equals(bgpicID)) {
                        info.setStatus(getString(R.string.str_templetebglib_download));
                        break;
                    }
                }
                String elementinfo = gson.toJson(clInfo);
                FileOutputStream outputStream = new FileOutputStream(BGPICLIBINFO_FILEPATH, false);
                outputStream.write(elementinfo.getBytes());
                outputStream.close();
				/**** 修改bgpiclibinfo文件 >*****/
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		/**** 删除当前的已下载的标签 <*****/
        try {
            FileInputStream inputStream = new FileInputStream(BIGPICINFO_FILEPATH);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String content = new String(buffer, "UTF-8");
            inputStream.close();

            Gson gson = new Gson();
            BgpicLibList clInfo = gson.fromJson(content, BgpicLibList.class);
            // Removes only the first entry with a matching id; the break stops the loop right
            // after the removal shifts the indices.
            for (int i = 0; i < clInfo.getStandard().size(); i++) {
                BgpicInfo info = clInfo.getStandard().get(i);
                if (info.getStand_id().equals(bgpicID)) {
                    clInfo.getStandard().remove(i);
                    break;
                }
            }
            String elementinfo = gson.toJson(clInfo);
            FileOutputStream outputStream = new FileOutputStream(BIGPICINFO_FILEPATH, false);
            outputStream.write(elementinfo.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**** 删除当前的已下载的标签 >*****/

        /**** 移除已下载的bigpic<*****/
        File filepath = new File(DEFAULT_BGPIC_INFO_PATH + mData.get(pos).get("title_eng"));
        // The folder is deleted only if its canonical path lies under the base folder. A name such
        // as ../x resolves outside and is skipped. An empty name resolves to the base folder
        // itself, which lacks the trailing separator, so it is skipped too.
        if (isInsideBgpicDir(filepath)) {
            FileUtil.deleteRecursively(filepath, true);
        }
        // Removing this row shifts later positions down; the new listeners set when rows are
        // rebound pick up the new positions.
        mData.remove(pos);
        adapter.notifyDataSetChanged();
	/**** 移除已下载的bigpic >*****/
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix check; if either path cannot be
     * resolved, the result is false and nothing is deleted.
     */
    private boolean isInsideBgpicDir(File file) {
        try {
            String base = new File(DEFAULT_BGPIC_INFO_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps a built-in id to its English name: "10001" gives bg_eng_name[1], and an id outside the
     * array range gives "". Integer.valueOf(id) is unboxed, so the comparison is numeric; an id
     * that is not a number throws.
     */
    private String GetEnglishNameByID(String id) {
        String[] data_eng_name = getResources().getStringArray(R.array.bg_eng_name);
        for (int i = 0; i < data_eng_name.length; i++) {
            if (Integer.valueOf(id) == (10000 + i)) {
                return data_eng_name[i];
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_bg_left_layout:
            // The action bar's left icon also closes the page.
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.head_bg_right_sort: {
                // The owned index is copied to the mybgpicsortinfo working file, and the sort page
                // opens only if the copy succeeded.
                boolean result = FileUtil.copyFileWithOverwrite(BIGPICINFO_FILEPATH, DEFAULT_BGPIC_INFO_PATH + "mybgpicsortinfo",
                        true);
                if (result) {
                    Intent intent = new Intent(MyBgpicsActivity.this, MyBgpicSortActivity.class);
                    startActivity(intent);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return so that changes made on the detail or sort pages appear; the adapter
        // reads the mData field, so it sees the new list.
        mData = getData();
        adapter.notifyDataSetChanged();

    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.my_bg_head;
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_listview;
    }
}
