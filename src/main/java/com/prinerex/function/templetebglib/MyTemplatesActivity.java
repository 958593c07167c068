/*
 * Shows the user's saved templates as a list, kept in a JSON index file under the user's templates
 * folder on external storage and rebuilt from bundled string arrays when that file is missing.
 * getData turns each TemplateInfo in the index into a map row (title, title_eng, img, id, count,
 * size), and both initData and onResume replace mData with its result, which the inner adapter
 * reads by position. Tapping a row opens TemplateDetailActivity with the row's id, while each
 * row's button leads through DeleteClickListener to removeCurrentItem. Removal resets the
 * template's status to the download string in one of two library index files, chosen by its id,
 * then drops it from the index, deletes its folder and only then removes the row. The header's
 * sort button copies the index to a sort file before opening MyTemplateSortActivity.
 */
package com.prinerex.function.templetebglib;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板库，我的模板列表
 */
public class MyTemplatesActivity extends BaseABActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MyTemplatesActivity";
    /**
     * Rows built by getData, one map per template with String values, except img, which is
     * whatever getTemplate_url returns. The adapter, onItemClick and removeCurrentItem all index
     * into this list by row position, so it must stay in the same order as the ListView.
     */
    private List<Map<String, Object>> mData;
    private MyAdapter adapter;
    /**
     * Folder holding every template subfolder and the index files below. It ends in '/', so names
     * can be appended directly, e.g. this path + "mytemplatesortinfo".
     */
    private String DEFAULT_TEMPLATE_INFO_PATH = Environment.getExternalStorageDirectory().toString() + '/'
            + DraftManager.getInstance().getUserDirPath() + "/templates/";

    /**
     * JSON index of the templates shown here, read and rewritten as a whole TemplateLibList by
     * getData and removeCurrentItem.
     */
    private String TEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + '/'
            + DraftManager.getInstance().getUserDirPath() + "/templates/mytemplatesinfo";

    /**
     * Library index that removeCurrentItem updates for templates whose id falls outside the local
     * range.
     */
    private String TEMPLATELIBINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + '/'
            + DraftManager.getInstance().getUserDirPath() + "/templates/templatelibinfo";
    /**
     * Library index for the local templates (ids 10000 to 10000 + LOCAL_NUM - 1);
     * removeCurrentItem creates it or adds to it when such a template is removed.
     */
    private String LIB_LOCAL_TEMPLATES_INFO = Environment.getExternalStorageDirectory().toString() + '/'
            + DraftManager.getInstance().getUserDirPath() + "/templates/liblocaltemplatesinfo";
    /**
     * Size of the local id range: with 5, ids 10000 through 10004 count as local, matching the
     * 10000 + idx ids that getData gives the defaults.
     */
    private static final int LOCAL_NUM = 5;

    @Override
    public int actionbarLayoutId() {
        return R.layout.my_template_head;
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_listview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        ListView listView = (ListView) findViewById((android.R.id.list));
        listView.setDividerHeight(0);

        //准备图片数据
        mData = getData();
        //为ListView绑定适配器
        adapter = new MyAdapter(this);
        // The adapter reads the mData field on each call rather than keeping its own copy, so
        // onResume can swap in a new list and just notify.
        listView.setAdapter(adapter);
        //为ListView绑定监听器
        listView.setOnItemClickListener(this);

        // A color resource loaded as a Drawable, so the window behind the zero-height dividers
        // shows the gray background.
        Drawable d = MyTemplatesActivity.this.getResources().getDrawable(R.color.bg_gray);
        MyTemplatesActivity.this.getWindow().setBackgroundDrawable(d);

        initViews();

    }

    private void initViews() {
        TextView tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        tv_actionbar_title.setText(R.string.str_templetebglib_my_model);

        findViewById(R.id.head_template_right_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort screen is opened only when the index was copied to mytemplatesortinfo;
                // if the copy fails the click does nothing.
                if (FileUtil.copyFileWithOverwrite(TEMPLATEINFO_FILEPATH, DEFAULT_TEMPLATE_INFO_PATH + "mytemplatesortinfo", true)) {
                    Intent intent = new Intent(MyTemplatesActivity.this, MyTemplateSortActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.head_template_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Loads the rows from the index file, or, when it is missing, builds the default set from
     * resources and writes it out as the new index. Parse or I/O errors are printed and whatever
     * rows were built so far are returned, possibly an empty list.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        File file = new File(TEMPLATEINFO_FILEPATH);
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream in = new FileInputStream(TEMPLATEINFO_FILEPATH);
                // The whole file is read in a single read into a buffer sized by available() and
                // decoded as UTF-8 before Gson parses it.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                String result = new String(buffer, "UTF-8");
                in.close();

                Gson gson = new Gson();

                TemplateLibList jobList = gson.fromJson(result, TemplateLibList.class);
                for (TemplateInfo mTemplate : jobList.getTemplates()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", mTemplate.getTemplate_ch_name());
                    map.put("title_eng", mTemplate.getTemplate_name());
                    map.put("img", mTemplate.getTemplate_url());
                    map.put("id", mTemplate.getTemplate_id());
                    // count is turned into a String so every row holds it as text; getView casts
                    // it to String and removeCurrentItem parses it back with Integer.valueOf.
                    map.put("count", String.valueOf(mTemplate.getTemplate_count()));
                    map.put("size", mTemplate.getTemplate_size());
                    list.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //第一次打开模板库或者模板库删除，把默认的模板写进去
            try {
                File defaultTemplateFolder = new File(DEFAULT_TEMPLATE_INFO_PATH);
                // mkdir creates only this last folder; if the user directory above it is missing,
                // the later write throws and the exception is printed.
                if (!defaultTemplateFolder.exists()) {    // If the folder doesn't exist
                    defaultTemplateFolder.mkdir();    // Creates the new folder
                }

                String[] templatesChName = getResources().getStringArray(R.array.template_chn_name);
                String[] templatesEngName = getResources().getStringArray(R.array.template_eng_name);
                String[] templatesCount = getResources().getStringArray(R.array.template_count);
                String[] templatesTotalSize = getResources().getStringArray(R.array.template_size);

                TemplateLibList jobList = new TemplateLibList();
                List<TemplateInfo> mTemplates = new ArrayList<TemplateInfo>();

                // The four arrays are read by the same index, so they need matching lengths; a
                // shorter array throws ArrayIndexOutOfBoundsException, which the catch prints.
                for (int idx = 0; idx < templatesEngName.length; idx++) {
                    String templateResName = templatesEngName[idx];
                    String templatePathName = DEFAULT_TEMPLATE_INFO_PATH + templateResName;

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", templatesChName[idx]);
                    map.put("title_eng", templatesEngName[idx]);
                    map.put("img", "file://" + templatePathName + "/cover.jpg");
                    // Defaults get ids by array position: index 0 becomes "10000", index 3 becomes
                    // "10003", which puts them in the local range checked in removeCurrentItem.
                    map.put("id", String.valueOf(10000 + idx));
                    map.put("count", templatesCount[idx]);
                    map.put("size", templatesTotalSize[idx]);
                    list.add(map);

                    TemplateInfo mTemplate = new TemplateInfo();
                    mTemplate.setTemplate_ch_name(templatesChName[idx]);
                    mTemplate.setTemplate_name(templatesEngName[idx]);
                    mTemplate.setTemplate_url("file://" + templatePathName + "/cover.jpg");
                    mTemplate.setTemplate_id(String.valueOf(10000 + idx));
                    // A non-numeric count string throws NumberFormatException here, so the index
                    // file is not written, though rows already added stay in the list.
                    mTemplate.setTemplate_count(Integer.valueOf(templatesCount[idx]));
                    mTemplate.setTemplate_size(templatesTotalSize[idx]);
                    mTemplates.add(mTemplate);
                }

                jobList.setTemplates(mTemplates);
                Gson gson = new Gson();
                String result = gson.toJson(jobList);

                // The index is written only after every row is built, and false truncates any
                // existing file so it holds exactly this list.
                FileOutputStream out = new FileOutputStream(TEMPLATEINFO_FILEPATH, false);
                out.write(result.getBytes());
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position maps straight into mData because rows are never filtered or reordered by the
        // adapter.
        Log.v("MyListView-click", (String) mData.get(position).get("title"));

        // Only the id string is passed on; the detail screen receives it under the key
        // "TemplateID".
        Intent intent = new Intent(this, TemplateDetailActivity.class);
        intent.putExtra("TemplateID", (String) mData.get(position).get("id"));
        startActivity(intent);

    }

    //自定义Item
    public final class ViewHolder {
        /**
         * Cover, title and delete button of one row, found once at inflation and kept in the row
         * view's tag so recycled rows skip findViewById.
         */
        public ImageView coverImage;
        public TextView titleText;
        public Button opraButton;
        public int position;
    }

    //继承BaseAdapter自定义适配器方式
    public class MyAdapter extends BaseAdapter {
        /**
         * Built from the activity's context, so inflated rows use the activity's theme.
         */
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Reads the current mData field, so a list swapped in by onResume is picked up on the
            // next layout.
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

        /**
         * Recycles convertView when given one, then binds cover, title and button from mData for
         * this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_view_mytemplate, null);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.coverimg);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.opraButton = (Button) convertView.findViewById(R.id.btn_opra);
                holder.position = position;
                //关键语句
                holder.opraButton.setFocusableInTouchMode(false);
                // A focusable button inside a ListView row takes the touch focus and stops the
                // ListView's item click from firing, so the button is made non-focusable to keep
                // onItemClick working.
                holder.opraButton.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QsHelper.getImageHelper().createRequest().load(mData.get(position).get("img")).into(holder.coverImage);
            // The title is put in front of the formatted count text, and the count string fills its
            // placeholder.
            holder.titleText.setText(mData.get(position).get("title") + String.format(getString(R.string.str_templetebglib_bgpics_count), (String) mData.get(position).get("count")));
            // A new listener is set on every bind with the current position, so a recycled row's
            // button acts on the row it now shows rather than the one it was inflated for.
            holder.opraButton.setOnClickListener(new MyTemplatesActivity.DeleteClickListener(position));

            return convertView;
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        /**
         * Row index into mData captured when the row was bound; removal uses it directly.
         */
        private int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Prepending "" turns a null current group name into the string "null" so equals
            // cannot throw; a template whose title matches the group open in the editor is not
            // removed and a toast is shown instead.
            if (("" + CreateCopybookEditActivity.mCurrentModelGroupName).equals(MyTemplatesActivity.this.mData.get(position).get("title"))) {
                ToastUtil.showToast(R.string.str_templetebglib_model_using);
                return;
            }

            //删除指定位置的模板

            MyTemplatesActivity.this.removeCurrentItem(position);
            // Set after removal so the editor knows its template data changed.
            CreateCopybookEditActivity.mNeedRefresh = true;
        }
    }

    private void removeCurrentItem(int position) {
        // The id is kept before any file is changed because the index updates below match on it
        // after the row's data is used.
        String removedItemID = (String) mData.get(position).get("id");
        // Ids are parsed as integers to pick the branch: "10003" lies in [10000, 10005) and goes
        // to the local library index, "20001" goes to the other one. A non-numeric id throws here,
        // outside any try.
        if (Integer.valueOf((String) mData.get(position).get("id")) >= 10000 && Integer.valueOf((String) mData.get(position).get("id")) < (10000 + LOCAL_NUM)) {
            //如果是统一模板库已有的模板，直接改变其下载状态即可
            try {
                // Local branch: the removed template is marked with the download status in
                // liblocaltemplatesinfo, creating the entry or the file when needed. Any exception
                // in this branch is caught without logging and removal carries on.
                File templatelibinfofile = new File(LIB_LOCAL_TEMPLATES_INFO);
                if (templatelibinfofile.exists() && templatelibinfofile.isFile()) {
                    FileInputStream in = new FileInputStream(LIB_LOCAL_TEMPLATES_INFO);
                    byte[] buffer = new byte[in.available()];
                    in.read(buffer);
                    String result = new String(buffer, "UTF-8");
                    in.close();

                    Gson gson = new Gson();
                    TemplateLibList jobList = gson.fromJson(result, TemplateLibList.class);
                    // Tracks whether an entry for this id already exists so a second copy is not
                    // appended below.
                    boolean sameItemFound = false;

                    // Only the first entry with this id is changed, and the file is rewritten
                    // right away before the loop breaks.
                    for (TemplateInfo mTemplate : jobList.getTemplates()) {
                        if (mTemplate.getTemplate_id().equals(mData.get(position).get("id"))) {
                            sameItemFound = true;
                            mTemplate.setStatus(getString(R.string.str_templetebglib_download));

                            String resultMOD = gson.toJson(jobList);
                            FileOutputStream out = new FileOutputStream(LIB_LOCAL_TEMPLATES_INFO, false);
                            out.write(resultMOD.getBytes());

                            out.close();
                            break;
                        }
                    }

                    // No entry with this id yet: one is built from the row's values plus the
                    // description.txt text from the template's folder, read before that folder is
                    // deleted further down.
                    if (!sameItemFound) {
                        TemplateInfo mTemplate = new TemplateInfo();
                        mTemplate.setTemplate_ch_name((String) mData.get(position).get("title"));
                        mTemplate.setTemplate_name((String) mData.get(position).get("title_eng"));
                        mTemplate.setTemplate_url((String) mData.get(position).get("img"));
                        mTemplate.setTemplate_id((String) mData.get(position).get("id"));
                        mTemplate.setTemplate_count(Integer.valueOf((String) mData.get(position).get("count")));
                        mTemplate.setTemplate_size((String) mData.get(position).get("size"));
                        String englishName = GetEnglishNameByID((String) mData.get(position).get("id"));
                        String readString = FileUtil.readFileToString(DEFAULT_TEMPLATE_INFO_PATH + englishName + "/description.txt");
                        mTemplate.setTemplate_text(readString);
                        mTemplate.setStatus(MyTemplatesActivity.this.getString(R.string.str_templetebglib_download));
                        mTemplate.setTemplate_file("");

                        jobList.getTemplates().add(mTemplate);
                        String resultMOD = gson.toJson(jobList);
                        FileOutputStream out = new FileOutputStream(LIB_LOCAL_TEMPLATES_INFO, false);
                        out.write(resultMOD.getBytes());

                        out.close();
                    }
                } else {
                    // The local library file is missing, so a new one holding only this template
                    // is written.
                    TemplateInfo mTemplate = new TemplateInfo();
                    mTemplate.setTemplate_ch_name((String) mData.get(position).get("title"));
                    mTemplate.setTemplate_name((String) mData.get(position).get("title_eng"));
                    mTemplate.setTemplate_url((String) mData.get(position).get("img"));
                    mTemplate.setTemplate_id((String) mData.get(position).get("id"));
                    mTemplate.setTemplate_count(Integer.valueOf((String) mData.get(position).get("count")));
                    mTemplate.setTemplate_size((String) mData.get(position).get("size"));
                    String englishName = GetEnglishNameByID((String) mData.get(position).get("id"));
                    String readString = FileUtil.readFileToString(DEFAULT_TEMPLATE_INFO_PATH + englishName + "/description.txt");
                    mTemplate.setTemplate_text(readString);
                    mTemplate.setStatus(MyTemplatesActivity.this.getString(R.string.str_templetebglib_download));
                    mTemplate.setTemplate_file("");

                    TemplateLibList templatelib = new TemplateLibList();
                    templatelib.setTemplates(new ArrayList<TemplateInfo>());
                    templatelib.getTemplates().add(mTemplate);
                    Gson gson = new Gson();
                    String result = gson.toJson(templatelib);

                    try {
                        FileOutputStream out = new FileOutputStream(LIB_LOCAL_TEMPLATES_INFO);
                        out.write(result.getBytes());

                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }

        } else {
            //其他模板，在模板库信息中把它的状态改回下载
            try {
                FileInputStream inputStream = null;
                // Non-local branch: the matching entry in templatelibinfo gets the download
                // status. If the file is missing the FileInputStream throws and the exception is
                // printed, leaving that file unchanged.
                inputStream = new FileInputStream(TEMPLATELIBINFO_FILEPATH);

                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                String result = new String(buffer, "UTF-8");
                inputStream.close();

                Gson gson = new Gson();
                TemplateLibList templatelib = gson.fromJson(result, TemplateLibList.class);
                for (TemplateInfo mTemplate : templatelib.getTemplates()) {
                    if (mTemplate.getTemplate_id().equals(removedItemID)) {

                        mTemplate.setStatus(MyTemplatesActivity.this.getString(R.string.str_templetebglib_download));
                        break;
                    }
                }
                String resultMOD = gson.toJson(templatelib);

                // The file is rewritten even when no entry matched, so it then holds the same
                // templates as before.
                FileOutputStream out = new FileOutputStream(TEMPLATELIBINFO_FILEPATH, false);
                out.write(resultMOD.getBytes());

                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //再删除该项在mytemplateinfo文件中的记录
        try {
            FileInputStream inputStream = null;
            // In both branches the template is then dropped from the index this screen reads, so
            // getData on the next onResume will not bring it back.
            inputStream = new FileInputStream(TEMPLATEINFO_FILEPATH);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer, "UTF-8");
            inputStream.close();

            Gson gson = new Gson();
            TemplateLibList templatelib = gson.fromJson(result, TemplateLibList.class);
            // Only the first entry with this id is removed; indexing with i and breaking right
            // after remove keeps the loop from skipping elements.
            for (int i = 0; i < templatelib.getTemplates().size(); i++) {
                if (templatelib.getTemplates().get(i).getTemplate_id().equals(removedItemID)) {
                    templatelib.getTemplates().remove(i);
                    break;
                }
            }
            String resultMOD = gson.toJson(templatelib);

            FileOutputStream out = new FileOutputStream(TEMPLATEINFO_FILEPATH, false);
            out.write(resultMOD.getBytes());

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //删除指定position的项，并刷出view
        final File currentTemplateFolder = new File(DEFAULT_TEMPLATE_INFO_PATH + mData.get(position).get("title_eng"));
        // The template's folder, named by title_eng, is deleted with its contents; this reads
        // mData, so it has to happen before the row is removed from the list.
        FileUtil.deleteRecursively(currentTemplateFolder, true);

        // The row goes last, after every file is updated, and notifyDataSetChanged redraws the
        // list without it.
        mData.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a local id back to its English folder name by array position: "10002" gives
     * template_eng_name[2]. Ids outside the array's range return an empty string.
     */
    private String GetEnglishNameByID(String id) {
        String[] templatesEngName = getResources().getStringArray(R.array.template_eng_name);

        for (int idx = 0; idx < templatesEngName.length; idx++) {
            // Integer.valueOf returns an Integer that is unboxed against the int on the right, so
            // == compares numbers here, not references.
            if (Integer.valueOf(id) == (10000 + idx)) {
                return templatesEngName[idx];
            }
        }

        return "";
    }

    @Override
    protected void onResume() {
        // Rereads the index each time the screen comes back, so changes made to it while another
        // screen was on top show up. This relies on adapter having been created in initData before
        // the first onResume.
        super.onResume();

        //准备图片数据
        mData = getData();
        //通知适配器数据发生改变
        adapter.notifyDataSetChanged();
    }

}
