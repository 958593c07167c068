/*
 * Turns typed text into rows of handwriting images from one book source, and lets the user collect
 * a capped selection of them. Every text change calls executeSearch, which @ThreadPoint(WORK)
 * hands to ThreadAspect's work executor. The search maps each character to its code, loads the
 * source's words once from BookSourceDaoHelper into sourceCacheData, builds a CreationSourceData
 * per character from that word's image directory, and memoizes it in cacheData. Row taps post
 * WordSelectEvent back to onEvent, which edits selectedData within maxCount and refreshes the
 * count in tv_tips, and the preview button pushes a BookSourceResultFragment that shares
 * selectedData.
 */
package com.prinerex.creation.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.download.BookSourceDaoHelper;
import com.prinerex.common.download.model.ModelBookSource;
import com.prinerex.common.download.model.ModelBookSourceWord;
import com.prinerex.common.event.CreationEvents;
import com.prinerex.common.utils.DefaultBookInstaller;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.creation.adapter.BookSourceSearcherAdapterItem;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.creation.presenter.BookSourceSearcherPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(BookSourceSearcherPresenter.class)
public class BookSourceSearcherFragment extends BaseListFragment<BookSourceSearcherPresenter, CreationSourceData> {
    /**
     * Static description of executeSearch's execution; it is built once in the static block and
     * used in every JoinPoint that executeSearch creates.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BookSourceSearcherFragment.java", BookSourceSearcherFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "executeSearch", "com.prinerex.creation.fragment.BookSourceSearcherFragment", "java.lang.String", "s", "", "void"), 149);
    }

    TextView tv_actionbar_title;
    EditText et_input;
    TextView tv_tips;
    TextView tv_actionbar_right;
    List<CreationSourceData.WordInfo> selectedData;
    /**
     * Neither this nor maxCount is assigned in this class, apart from the "-1" fallback for a null
     * sourceId in initData; maxCount stays 0 unless it is set from outside.
     */
    String sourceId;
    int maxCount;
    /**
     * Holds at most 50 characters and drops the least recently used beyond that; a hit returns the
     * same CreationSourceData object built earlier.
     */
    private LruCache<String, CreationSourceData> cacheData = new LruCache<>(50); // 缓存已识别的
    /**
     * Built once, on the first non-blank search, from the source's word list keyed by each word's
     * id.
     */
    private HashMap<String, ModelBookSourceWord> sourceCacheData; // 字体资源中的字，以编码为键
    private BookSourceResultFragment resultFragment;
    /**
     * Assigned at the end of initData and used by executeSearch to sort a word's image files by
     * the numbers in their names.
     */
    private FileNameComparator fileComparator;

    @Override
    public int layoutId() {
        return R.layout.fragment_book_source_searcher;
    }

    @Override
    public QsListAdapterItem<CreationSourceData> getListAdapterItem(int type) {
        // Every row gets tv_tips as its animation target.
        return new BookSourceSearcherAdapterItem(this, tv_tips);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (sourceId == null) {
            sourceId = "-1";
        }
        // Reruns the whole search on every edit, after MaxLengthWatcher's own handling has run
        // through super.
        MaxLengthWatcher watcher = new MaxLengthWatcher(et_input) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String input = s.toString();
                executeSearch(input);
            }
        };
        et_input.addTextChangedListener(watcher);
        KeyboardHelper.showSoftInputDelay(et_input);
        tv_actionbar_title.setText("点击输入");
        tv_actionbar_right.setText("预览");
        tv_actionbar_right.setVisibility(View.VISIBLE);
        updateSelectedText();
        fileComparator = new FileNameComparator();
    }

    /**
     * Shows how many words are selected, or hides the label with INVISIBLE, which keeps its space,
     * when none are.
     */
    private void updateSelectedText() {
        if (selectedData != null && selectedData.size() > 0) {
            tv_tips.setText(String.valueOf(selectedData.size()));
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setText("");
            tv_tips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                onBackPressed();
                break;
            case R.id.vg_actionbar_right:
                showPreview();
                break;
        }
    }

    private void showPreview() {
        // Preview needs at least one selection; this also makes selectedData non-null when it is
        // handed to the result fragment below.
        if (selectedData == null || selectedData.isEmpty()) {
            QsToast.show("请输入并选择文字");
            return;
        }
        // The result fragment is created once and keeps this list reference. onEvent assigns
        // selectedData only while it is null, so both fragments keep sharing one list.
        if (resultFragment == null) {
            resultFragment = new BookSourceResultFragment();
            resultFragment.setSelectedData(selectedData);
        } else {
            if (resultFragment.isAdded()) return;   // 如果ResultFragment已经记载，则直接返回，防止被添加两次
        }
        et_input.clearFocus();
        KeyboardHelper.hideSoftInput(getActivity());
        commitBackStackFragment(resultFragment);
    }

    /**
     * Body of the search for executeSearch, taking the fragment as a parameter because it is
     * static; it builds a fresh result list and ends by passing it to setData.
     */
    static final void executeSearch_aroundBody0(BookSourceSearcherFragment fragment, String s, JoinPoint joinPoint) {
        List<CreationSourceData> result = new ArrayList<>();
        // Empty or whitespace-only input clears the list instead of searching; the check runs both
        // before and after trimming.
        if (TextUtils.isEmpty(s)) {
            fragment.setData(null);
            return;
        }
        s = s.trim();
        if (TextUtils.isEmpty(s)) {
            fragment.setData(null);
            return;
        }

        // The first search loads the source. If the source is missing or has no words, a toast is
        // shown and the method returns without calling setData, so the previous rows stay.
        if (fragment.sourceCacheData == null) {
            ModelBookSource source = BookSourceDaoHelper.getInstance().queryById(fragment.sourceId);
            if (source == null || source.getWordList() == null || source.getWordList().isEmpty()) {
                QsToast.show("检测到没有该字体");
                return;
            }

            fragment.sourceCacheData = new HashMap<>();
            List<ModelBookSourceWord> sourceWordList = source.getWordList();
            L.i(fragment.initTag(), "executeSearch..... wordList size:" + sourceWordList.size());
            for (ModelBookSourceWord sourceWord : sourceWordList) {
                fragment.sourceCacheData.put(sourceWord.getId(), sourceWord);
            }
        }

        long startTime = System.currentTimeMillis();
        // Characters are handled one at a time, so results keep input order and a repeated
        // character gives a repeated row, e.g. "AA" gives two rows backed by one cached object.
        // Each char is a UTF-16 unit, so a character outside the Basic Multilingual Plane becomes
        // two codes that are looked up separately.
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            String pinyin = String.valueOf((int) c);  // 以字符编码作为查找资源的键
            CreationSourceData cacheData = fragment.cacheData.get(pinyin);
            // A cache hit is reused without reading the directory again.
            if (cacheData != null) {
                result.add(cacheData);
            } else {
                ModelBookSourceWord sourceWord = fragment.sourceCacheData.get(pinyin);
                // A character the source lacks is logged and left out of the result, and is not
                // cached, so it is looked up again on the next search.
                if (sourceWord == null) {
                    L.e(fragment.initTag(), "executeSearch........ 字体资源中没有该字 text:" + s.charAt(i) + ", code:" + pinyin);
                    continue;
                }
                L.i(fragment.initTag(), "executeSearch........ text:" + s.charAt(i) + ", code:" + pinyin);
                DefaultBookInstaller.createCompositeImages(sourceWord);
                CreationSourceData sourceData = new CreationSourceData();
                sourceData.sourceName = fragment.sourceId;
                sourceData.wordInfos = new ArrayList<>();
                sourceData.sourcePath = String.valueOf(c);
                String imgPath = sourceWord.getImagePath();
                File wordDir = new File(imgPath);
                // A missing directory still caches and shows sourceData with no images, while a
                // directory that exists but is empty skips the character without caching it.
                if (wordDir.exists()) {
                    File[] imageFiles = wordDir.listFiles();
                    if (imageFiles.length <= 0) continue;
                    ArrayList<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, imageFiles);
                    // Numeric sorting puts 2.png before 10.png, where plain name order would put
                    // 10.png first.
                    Collections.sort(fileList, fragment.fileComparator);
                    for (File file : fileList) {
                        CreationSourceData.WordInfo wordInfo = new CreationSourceData.WordInfo();
                        // word and StrokeInfo.name carry sourceName, which is the sourceId, not
                        // the character; the character appears only in sourcePath, and its code in
                        // pinyin.
                        wordInfo.word = sourceData.sourceName;
                        wordInfo.pinyin = pinyin;
                        wordInfo.imagePath = file.getPath();
                        wordInfo.strokes = new ArrayList<>();
                        String fileName = file.getName();
                        // Everything from the first dot on is dropped, so both "3.png" and
                        // "3.a.png" become "3".
                        if (fileName.contains(".")) {
                            fileName = fileName.split("\\.")[0];
                        }

                        int number = DisplayUtils.parseInt(fileName); // 笔画数取自文件名中的数字
                        // For number 3 this adds three strokes whose points are the word's audio
                        // path followed by /1.png, /2.png and /3.png; a number below 1 adds none.
                        for (int j = 1; j <= number; j++) {
                            CreationSourceData.StrokeInfo strokeInfo = new CreationSourceData.StrokeInfo();
                            strokeInfo.name = wordInfo.word;
                            strokeInfo.code = wordInfo.pinyin;
                            strokeInfo.imagePath = fileName;
                            strokeInfo.points = sourceWord.getAudioPath() + "/" + j + ".png";
                            wordInfo.strokes.add(strokeInfo);
                        }
                        sourceData.wordInfos.add(wordInfo);
                    }
                }
                // Stored under the character code, so the next search for the same character takes
                // the hit branch above.
                fragment.cacheData.put(pinyin, sourceData);
                result.add(sourceData);
            }
        }
        long endTime = System.currentTimeMillis();
        L.i(fragment.initTag(), "executeSearch..... use time:" + (endTime - startTime) + "ms");
        fragment.setData(result);
    }

    /**
     * Only packs the arguments and a JoinPoint into a closure for ThreadAspect.onWorkExecutor; the
     * state array holds the same three values that executeSearch_aroundBody0 takes.
     */
    @ThreadPoint(ThreadType.WORK)
    private void executeSearch(String s) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, s);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, s, joinPoint};
            aspect.onWorkExecutor(new ExecuteSearchClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever escaped unchanged, including checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Subscribe(sticky = false)
    public void onEvent(CreationEvents.WordSelectEvent event) {
        // The list is created on the first event and then kept, so a result fragment that was
        // handed it earlier stays in sync.
        if (selectedData == null) {
            selectedData = new ArrayList<>();
        }
        if (event.delete) {
            // Deletes come from the preview fragment and skip the limit check.
            selectedData.remove(event.wordInfo);
        } else {
            // The limit is checked again here because the row's plain click listener posts without
            // checking it.
            if (canSelectMore()) {
                selectedData.add(event.wordInfo);
            } else {
                QsToast.show("已超过最大字数");
            }
        }
        updateSelectedText();
    }

    /**
     * True while no list exists, whatever maxCount is; after that, e.g. with maxCount 5, adding is
     * allowed until the list holds 5.
     */
    public boolean canSelectMore() {
        return selectedData == null || selectedData.size() < maxCount;
    }

    /**
     * Orders files by the integer in the name before the first dot. Equal numbers compare as 0,
     * and the stable Collections.sort then keeps their listFiles order.
     */
    private class FileNameComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            return compareByNumericName(o1, o2);
        }

        public int compareByNumericName(File o1, File o2) {
            String n1 = o1.getName();
            String n2 = o2.getName();

            n1 = n1.split("\\.")[0];
            int i1 = DisplayUtils.parseInt(n1);
            n2 = n2.split("\\.")[0];
            int i2 = DisplayUtils.parseInt(n2);
            if (i1 > i2) {
                return 1;
            } else if (i1 < i2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
