/*
 * Search bar view with a tag area of past searches. Typing filters a fixed list of tool names and
 * reports the matches to an onSearchCallBackListener. Submitting from the keyboard stores the
 * query in a most-recent-first history, kept through ListDataSave under the key "histroy", and
 * redraws the tags. initData stores the listener that the text watcher, button and tag handlers
 * call. It also renders the saved history.
 */
package com.melsator.yigejiejing.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.kongzue.dialog.v2.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchLayout extends LinearLayout {

    /**
     * Working copy only: it is reloaded from ListDataSave before each history change and written
     * back afterwards.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Cap on stored entries; once the list holds this many, the oldest is dropped before a new one
     * is prepended.
     */
    private int maxHistorySize = 8;

    private Context context;
    private onSearchCallBackListener sCBlistener;
    private LinearLayout searchview;
    private LinearLayout allHide;
    private TextView bt_text_search,clearHis;
    private EditText et_search;
    private ImageView clear_img;

    private String backtitle, searchtitle;
    private View.OnClickListener historyTagListener,clickListener;
    /**
     * toolNames is the filter source and is built once in initView. searchLists is one shared list
     * that is cleared and refilled, so every Search callback receives this same instance.
     */
    private List<String> toolNames = new ArrayList<>(), searchLists = new ArrayList<>();
    FlowLayout hotflowLayout;

    public SearchLayout(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    /**
     * The layout-inflation constructors store the context before initView, because initView
     * inflates its children with it.
     */
    public SearchLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        initView();
    }

    public SearchLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.context = ctx;
        initView();
    }

    public void setClickListener(View.OnClickListener Listener) {
        this.clickListener = Listener;
    }

    //这里初始化
    private void initView() {

        // The tool list is read once here, so later changes to the SPUtil flags take effect only
        // when the view is created again.
        toolNames = searchList();
        backtitle = "取消";
        searchtitle = "搜索";
        searchview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_search_list_layout, null);
        allHide = searchview.findViewById(R.id.his_layout);
        ImageView back_to_home = searchview.findViewById(R.id.back_to_home);
        back_to_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sCBlistener.Back();
            }
        });
        addView(searchview);
        clear_img = searchview.findViewById(R.id.ib_searchtext_delete);
        et_search = searchview.findViewById(R.id.et_searchtext_search_1);
        bt_text_search = searchview.findViewById(R.id.buttonback);
        hotflowLayout = searchview.findViewById(R.id.id_flowlayouthot);
        // This lookup goes through this layout rather than searchview, so it depends on addView
        // having already attached the inflated tree.
        clearHis = findViewById(R.id.his_clear);
        setLinstener();
    }

    private void setLinstener() {
        clear_img.setOnClickListener(v -> {
            et_search.setText("");
        });
        et_search.addTextChangedListener(new MyTextWatcher());
        // The IME search action and a hardware Enter both submit the trimmed text; returning true
        // consumes the event.
        et_search.setOnEditorActionListener((v, id, key) -> {
            if (id == EditorInfo.IME_ACTION_SEARCH ||
                (key != null && key.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                executeSearch_and_NotifyDataSetChanged(et_search.getText().toString().trim());
                return true;
            }
            return false;
        });
        // The button label doubles as its mode: the text watcher sets searchtitle while there is
        // text, and a click then re-reports the current matches; with any other label it goes
        // back.
        bt_text_search.setOnClickListener(view -> {
            if (bt_text_search.getText().toString().equals(searchtitle)) sCBlistener.Search(searchLists);
            else {
                if (sCBlistener != null) sCBlistener.Back();
            }
        });
        // A tapped tag is reported as the only search result; it is not matched against toolNames.
        historyTagListener = view -> {
            String s = ((TextView) view).getText().toString();
            searchLists.clear();
            searchLists.add(s);
            sCBlistener.Search(searchLists);
        };
        // On confirm, the stored history is reloaded, emptied and re-rendered, which hides this
        // button, then saved empty.
        clearHis.setOnClickListener(v -> CustomDialog.show(getContext(), R.layout.layout_dialog_login_out, new CustomDialog.BindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView title = v.findViewById(R.id.splash_dialog_title);
                title.setText("确认删除全部历史记录?");
                Button cancelButton, confirmButton;
                cancelButton = v.findViewById(R.id.out_next);
                cancelButton.setText("取消");
                confirmButton = v.findViewById(R.id.out_cancel);
                confirmButton.setText("确定");
                cancelButton.setOnClickListener(v1 -> dialog.doDismiss());
                confirmButton.setOnClickListener(v1 -> {
                    dialog.doDismiss();
                    historyList = ListDataSave.getDataList(getContext(), "histroy");
                    historyList.clear();
                    initData(historyList, sCBlistener);
                    ListDataSave.setDataList(getContext(), "histroy", historyList);
                });
            }
        }).setCanCancel(true));
    }

    /**
     * Builds the tool names in display order, 22 in all. Five are removed unless their SPUtil flag
     * is true, and each flag defaults to false, so with no flags set 17 names remain.
     */
    private List<String> searchList() {
        List<String> sL = new ArrayList<>();
        sL.add("时间屏幕");
        sL.add("全能单位换算");
        sL.add("小小影视");
        sL.add("GIF合成分解");
        sL.add("以图搜图");
        sL.add("视频解析");
        sL.add("汇率换算");
        sL.add("网速测试");
        sL.add("二维码工具");
        sL.add("指南针");
        sL.add("尺子");
        sL.add("画板");
        sL.add("取色器");
        sL.add("随机数生成");
        sL.add("纯色图制作");
        sL.add("九宫格切图");
        sL.add("翻译");
        sL.add("图片拼接");

        sL.add("大文件清理");
        sL.add("空文件清理");
        sL.add("空文件夹清理");
        sL.add("安装包清理");

        if(!SPUtil.getBoolean(getContext(),"ysjx",false)){
            sL.remove("视频解析");
        }
        if(!SPUtil.getBoolean(getContext(),"st",false)){
            sL.remove("以图搜图");
        }
        if(!SPUtil.getBoolean(getContext(),"xxys",false)){
            sL.remove("小小影视");
        }
        if(!SPUtil.getBoolean(getContext(),"hl",false)){
            sL.remove("汇率换算");
        }
        if(!SPUtil.getBoolean(getContext(),"hs",false)){
            sL.remove("全能单位换算");
        }

        return sL;
    }

    /**
     * 初始化历史数据
     *
     * @param histroys 历史数据
     */
    public void initData(List<String> histroys, onSearchCallBackListener sCBlistener) {

        // Also stores the listener, so each later history redraw passes the current one back in.
        setCallBackListener(sCBlistener);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // The tags are rebuilt from scratch, one TextView per entry in list order, so index 0 (the
        // newest) appears first.
        hotflowLayout.removeAllViews();
        // The clear-all button is shown only when there is history to clear.
        if (histroys.size() == 0) {
            clearHis.setVisibility(GONE);
        } else {
            clearHis.setVisibility(VISIBLE);
        }
        if (histroys != null) {
            for (int i = 0; i < histroys.size(); i++) {
                TextView view = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item, hotflowLayout, false);
                view.setText(histroys.get(i));
                view.setOnClickListener(historyTagListener);
                hotflowLayout.addView(view);
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Forces the cursor visible and at the end before every edit; this undoes the hidden
            // cursor left by a submitted search.
            et_search.setCursorVisible(true);
            et_search.setSelection(et_search.getText().toString().length());
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change re-filters by substring. Matches are inserted at index 0, so they come
            // out in reverse list order. Example: "清理" yields 安装包清理, 空文件夹清理, 空文件清理, 大文件清理.
            if (s.length() > 0) {
                clear_img.setVisibility(VISIBLE);
                bt_text_search.setText(searchtitle);
                searchLists.clear();
                for (int i = 0; i < toolNames.size(); i++) {
                    if (toolNames.get(i).contains(s))
                        searchLists.add(0, toolNames.get(i));
                }
                sCBlistener.Search(searchLists);
            } else {
                // With empty text no callback is made, and searchLists keeps its previous matches.
                clear_img.setVisibility(GONE);
                bt_text_search.setText(backtitle);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private void executeSearch_and_NotifyDataSetChanged(String text) {
        // Nothing is recorded without a listener or for empty text.
        historyList = ListDataSave.getDataList(getContext(), "histroy");
        if (sCBlistener != null) {
            if (!text.equals("")) {
                // Resubmitting the newest entry leaves the history untouched.
                if (historyList.size() <= 0 || !historyList.get(0).equals(text)) {
                    hotflowLayout.removeAllViews();
                    if (historyList.size() == maxHistorySize && historyList.size() > 0) {
                        historyList.remove(historyList.size() - 1);
                    }
                    // A new text is prepended. A text already present is removed from its old
                    // position and moved to the front. Example: [a, b, c] and "b" gives [b, a, c].
                    if (historyList != null && !historyList.contains(text)) {
                        historyList.add(0, text);
                        initData(historyList, sCBlistener);
                        ListDataSave.setDataList(getContext(), "histroy", historyList);
                    } else {
                        for (int i = 0; i < historyList.size(); i++) {
                            if (historyList.get(i).equals(text))
                                historyList.remove(i);
                        }
                        historyList.add(0, text);
                        ListDataSave.setDataList(getContext(), "histroy", historyList);
                        initData(historyList, sCBlistener);
                    }
                }
                // setText fires MyTextWatcher, which re-filters and reports the matches. Hiding
                // the cursor must follow setText, because beforeTextChanged turns the cursor back
                // on.
                et_search.setText(text);
                et_search.setCursorVisible(false);
                et_search.setSelection(et_search.getText().toString().length());
            }
        }
    }

    private void setCallBackListener(onSearchCallBackListener sCBlistener) {
        this.sCBlistener = sCBlistener;
    }

    /**
     * hideDown and showDown show or hide the whole history container, his_layout.
     */
    public void hideDown() {
        allHide.setVisibility(GONE);
    }

    public void showDown() {
        allHide.setVisibility(VISIBLE);
    }
}
