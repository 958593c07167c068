/*
 * Shows a drag-to-reorder list of template names, or of background names when bTemplate is false.
 * The onCreateView call reads the working-copy JSON from external storage into the matching list
 * object and fills the adapter. A touch listener treats any move past the touch slop that started
 * on a row as a drag. Each time the finger reaches another row, the item is moved there, the names
 * are refilled and the whole list is written back to the file. bTemplate must be set before
 * onCreateView, since it picks the file, the list type and the name getter.
 */
package com.prinerex.view.dragsortlistview;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
import com.prinerex.old.DraftManager;
import com.prinerex.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reorders my templates (my backgrounds when the sort page clears bTemplate) by dragging rows. Every move is
 * written back to the working copy mybgpicsortinfo / mytemplatesortinfo, which the sort screen
 * copies over the real list on Done.
 */
public class DSLVFragmentClicks extends Fragment {

    public int dragStartMode;
    public boolean removeEnabled;
    public int removeMode;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    public boolean bTemplate = true;

    private BgpicLibList mBgpics;
    private TemplateLibList mTemplates;
    private ArrayAdapter<String> mAdapter;
    /**
     * Index of the row being dragged; it follows the finger row by row and is INVALID_POSITION
     * when no drag is in progress.
     */
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private float mDownY;

    public static DSLVFragmentClicks newInstance(int headers, int footers) {
        DSLVFragmentClicks f = new DSLVFragmentClicks();
        Bundle args = new Bundle();
        args.putInt("headers", headers);
        args.putInt("footers", footers);
        f.setArguments(args);
        return f;
    }

    private File getSortFile() {
        String dir = Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance().getUserDirPath();
        return new File(dir, bTemplate ? "templates/mytemplatesortinfo" : "bgs/mybgpicsortinfo");
    }

    private List<?> getItems() {
        // Null when the file could not be read or parsed; callers check for this.
        if (bTemplate) return mTemplates == null ? null : mTemplates.getTemplates();
        return mBgpics == null ? null : mBgpics.getStandard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        // A missing file or bad JSON leaves the list null: the view shows empty and the touch
        // listener declines every drag.
        try {
            String json = FileUtil.readFile(getSortFile());
            if (bTemplate) mTemplates = new Gson().fromJson(json, TemplateLibList.class);
            else mBgpics = new Gson().fromJson(json, BgpicLibList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshNames();
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hands the event to the ListView, so it scrolls and clicks as
                // usual.
                if (!dragEnabled || !sortEnabled || getItems() == null) return false;
                int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDragPosition = position;
                        mDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Until the finger has moved a slop's distance from the down point, moves
                        // stay with the list's own scrolling.
                        if (mDragPosition == AdapterView.INVALID_POSITION || Math.abs(event.getY() - mDownY) < touchSlop) return false;
                        // Moves over no row, such as below the last item, are ignored.
                        if (position != AdapterView.INVALID_POSITION && position != mDragPosition) {
                            moveItem(mDragPosition, position);
                            // Tracking the new row makes the next move start from here. A jump
                            // from row 1 straight to row 4 moves the item to index 4 and shifts
                            // rows 2 to 4 up.
                            mDragPosition = position;
                        }
                        return true;
                    default:
                        // Up or cancel ends the drag.
                        mDragPosition = AdapterView.INVALID_POSITION;
                        return false;
                }
            }
        });
        return listView;
    }

    @SuppressWarnings("unchecked")
    private void moveItem(int from, int to) {
        List<Object> items = (List<Object>) getItems();
        // Rows map one-to-one to items because this ListView has no header. Example: [A,B,C,D]
        // from 1 to 3: removing B leaves [A,C,D], then adding at 3 gives [A,C,D,B].
        items.add(to, items.remove(from));
        refreshNames();
        try {
            Object list = bTemplate ? mTemplates : mBgpics;
            // The whole list is serialized and the file is rewritten after every single move.
            FileUtil.writeFile(new Gson().toJson(list), getSortFile(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshNames() {
        mAdapter.clear();
        List<?> items = getItems();
        if (items == null) return;
        for (Object item : items) {
            mAdapter.add(bTemplate ? ((TemplateInfo) item).getTemplate_ch_name() : ((BgpicInfo) item).getStand_ch_name());
        }
    }
}
