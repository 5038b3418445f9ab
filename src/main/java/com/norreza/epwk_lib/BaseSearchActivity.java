/*
 * Runs a search screen that swaps among a grid of preset keywords, a grid of stored history, a
 * loading area with a result list, and no-data panels. Subclasses supply search(), chooseType()
 * and initSearchData(), and attach their list adapter and listeners through the public setters. A
 * tapped keyword, the keyboard's search action or a nav button all reach startSearch. In map mode
 * it returns the key to the caller; otherwise baseSearch stores the key in HistoryTable and calls
 * search(), and the request callbacks then drive loadSuccess or loadFail. For non-employers,
 * oldSearch, upSearch and noDataKey let a repeated key reuse the shown result instead of
 * requesting again.
 */
package com.norreza.epwk_lib;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.epwk_lib.adapter.SearchDefaultAdapter;
import com.norreza.epwk_lib.adapter.SearchHistoryAdapter;
import com.norreza.epwk_lib.database.HistoryTable;
import com.norreza.epwk_lib.myapplication.BaseApplication;
import com.norreza.epwk_lib.net.HttpResult;
import com.norreza.epwk_lib.util.KeyBoardUtil;
import com.norreza.epwk_lib.util.WKStringUtil;
import com.norreza.epwk_lib.widget.LinearGrid;
import com.norreza.epwk_lib.widget.WkListView;
import com.norreza.epwk_lib.widget.WkRelativeLayout;

import java.util.ArrayList;

public abstract class BaseSearchActivity extends BaseAsyncActivity {
    private SearchHistoryAdapter searchHistoryAdapter;
    private EditText searchEdit;
    private TextView emp_choose_show_name;
    private View emp_choose_lin;

    private ImageView searchDelBtn;
    private ImageButton searchOkBtn;
    private LinearGrid lib_search_grid_d;
    private LinearGrid lib_search_grid_h;

    private WkListView listView;

    private View defaultView;
    private View historyView;
    private View nodataView;
    private WkRelativeLayout loadView;

    private TextView nodataTV;
    private TextView clearTV;

    private HistoryTable historyTable;
    /**
     * In-memory copy of the stored history, refilled only by selectHistory; positions clicked in
     * the history grid index into this list.
     */
    private ArrayList<String> historyText;

    /**
     * Loaded from a string-array resource in initData; positions clicked in the default grid index
     * into this array.
     */
    private String[] defaultSearchKey;

    private Button nav_search_btn;

    /**
     * Key to prefill the search field with; it is restored from the intent or the saved state.
     */
    private String mapKey;

    /**
     * When true, startSearch hands the key back as an activity result and finishes instead of
     * running a search.
     */
    private boolean isMap = false;

    private View employer_nav;
    private View weike_nav;

    private View empler_search_nodata_view;

    @Override
    protected int setContentView() {
        return R.layout.layout_lib_search;
    }

    public abstract void initSearchData();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // historyText and noDataKey must exist before selectHistory runs, because it clears and
        // refills historyText and the later callbacks read noDataKey.
        historyTable = HistoryTable.getInstance(this);
        historyText = new ArrayList<>();
        noDataKey = new ArrayList<>();
        selectHistory();
        defaultSearchKey = getResources().getStringArray(R.array.searche_defult_key);
        // A recreated activity takes isMap and mapKey from its saved state, which
        // onSaveInstanceState writes under the same keys, rather than from the launching intent.
        if (savedInstanceState == null) {
            isMap = getIntent().getBooleanExtra("ismap", false);
            mapKey = getIntent().getStringExtra("mapKey");
        } else {
            isMap = savedInstanceState.getBoolean("ismap");
            mapKey = savedInstanceState.getString("mapKey");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ismap", isMap);
        outState.putString("mapKey", mapKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        weike_nav = findViewById(R.id.weike_nav);
        employer_nav = findViewById(R.id.employer_nav);
        // Employer mode binds the widgets of the employer nav bar and hides the other one.
        // emp_choose_lin and emp_choose_show_name are assigned only in this branch.
        if (BaseApplication.getInstance().isEmployer()) {
            weike_nav.setVisibility(View.GONE);
            searchEdit = (EditText) findViewById(R.id.emp_nav_search_edit);
            searchDelBtn = (ImageView) findViewById(R.id.emp_nav_search_del);
            searchOkBtn = (ImageButton) findViewById(R.id.emp_nav_search_ok);
            nav_search_btn = (Button) findViewById(R.id.emp_nav_search_btn);
            emp_choose_lin = findViewById(R.id.emp_choose_lin);
            emp_choose_lin.setOnClickListener(clickListener);
            emp_choose_show_name = (TextView) findViewById(R.id.emp_choose_show_name);
        } else {
            employer_nav.setVisibility(View.GONE);
            searchEdit = (EditText) findViewById(R.id.nav_search_edit);
            searchDelBtn = (ImageView) findViewById(R.id.nav_search_del);
            searchOkBtn = (ImageButton) findViewById(R.id.nav_search_ok);
            nav_search_btn = (Button) findViewById(R.id.nav_search_btn);
        }
        defaultView = findViewById(R.id.search_default_view);
        historyView = findViewById(R.id.search_history_view);
        nodataView = findViewById(R.id.search_nodata_view);
        empler_search_nodata_view = findViewById(R.id.empler_search_nodata_view);
        loadView = (WkRelativeLayout) findViewById(R.id.lib_search_load);
        listView = (WkListView) findViewById(R.id.lib_search_list);
        nodataTV = (TextView) findViewById(R.id.search_nodata);
        clearTV = (TextView) findViewById(R.id.lib_search_clear);
        lib_search_grid_d = (LinearGrid) findViewById(R.id.lib_search_grid_d);
        lib_search_grid_h = (LinearGrid) findViewById(R.id.lib_search_grid_h);
        lib_search_grid_d.setLine(3);
        lib_search_grid_h.setLine(1);
        searchDelBtn.setVisibility(View.GONE);
        Paint paint = clearTV.getPaint();
        // ORs the underline flag into the existing paint flags so the clear-history label is
        // underlined without losing its other flags.
        paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        searchEdit.addTextChangedListener(editListener);
        // Runs on every touch event it receives, not only on a completed tap. It returns true, so
        // the event is consumed after the field is cleared and the history panel is shown.
        searchDelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setText("");
                showHistoryView();
                return true;
            }
        });
        lib_search_grid_d.setDividerHeight(10f);
        lib_search_grid_d.setDividerWidth(10f);
        lib_search_grid_d.setOnLinearGridItemClickListener(defaultListener);
        lib_search_grid_d.setAdapter(new SearchDefaultAdapter(this, defaultSearchKey), 0);
        lib_search_grid_h.setOnLinearGridItemClickListener(historyItemListener);
        loadView.setOnReTryListener(reTryListener);
        searchOkBtn.setOnClickListener(clickListener);
        nav_search_btn.setOnClickListener(clickListener);
        clearTV.setOnClickListener(clickListener);
        defaultView.setOnClickListener(clickListener);
        historyView.setOnClickListener(clickListener);
        nodataView.setOnClickListener(clickListener);
        // Taps on the panels and the root layout match none of the named ids in clickListener, so
        // they fall to its last branch, which closes the keyboard.
        findViewById(R.id.mainlayout).setOnClickListener(clickListener);
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyListener, lib_search_grid_h);
        lib_search_grid_h.setAdapter(searchHistoryAdapter, 0);
        // History visibility is settled before showDefaultView, because showDefaultView opens the
        // keyboard only when the history panel is not visible.
        if (historyText.size() > 0) {
            showHistoryView();
        } else {
            historyView.setVisibility(View.GONE);
        }
        showDefaultView();
        // setText fires editListener, which shows the delete button for the non-empty key; the
        // cursor is then moved to the end.
        if (mapKey != null) {
            searchEdit.setText(mapKey);
            searchEdit.setSelection(searchEdit.getText().length());
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    consumed = true;
                }
                return consumed;
            }
        });
        // Called last, so subclasses can rely on every view and listener above being bound.
        initSearchData();
    }

    private void showDefaultView() {
        defaultView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        empler_search_nodata_view.setVisibility(View.GONE);
        if (historyView.getVisibility() != View.VISIBLE) {
            // The keyboard is opened after a 100 ms delay instead of at once.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.openKeyBoard(searchEdit);
                }
            }, 100);
        }
    }

    /**
     * The history panel becomes visible only when there is stored history, but the adapter is
     * re-bound with the current list in either case.
     */
    private void showHistoryView() {
        if (historyText != null & historyText.size() > 0) {
            historyView.setVisibility(View.VISIBLE);
        }
        defaultView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        empler_search_nodata_view.setVisibility(View.GONE);
        searchHistoryAdapter.setDatas(historyText);
    }

    private void showLoadView() {
        historyView.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
        empler_search_nodata_view.setVisibility(View.GONE);
    }

    /**
     * Employers get the employer no-data panel without the key text. The key is remembered in
     * noDataKey so a repeat search for it can show this panel again without a new request.
     */
    public void showNodataView(String searchKey) {
        historyView.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        if (BaseApplication.getInstance().isEmployer()) {
            nodataView.setVisibility(View.GONE);
            empler_search_nodata_view.setVisibility(View.VISIBLE);
        } else {
            empler_search_nodata_view.setVisibility(View.GONE);
            nodataView.setVisibility(View.VISIBLE);
            nodataTV.setText(getString(R.string.lib_search_nodata, searchKey));
        }
        if (!noDataKey.contains(searchKey)) {
            noDataKey.add(searchKey);
        }
    }

    private LinearGrid.OnLinearGridItemClickListener_L defaultListener = new LinearGrid.OnLinearGridItemClickListener_L() {
        @Override
        public void onLinearGridClickListener(View view, int position) {
            setEditText(defaultSearchKey[position]);
        }
    };

    private LinearGrid.OnLinearGridItemClickListener_L historyItemListener = new LinearGrid.OnLinearGridItemClickListener_L() {
        @Override
        public void onLinearGridClickListener(View view, int position) {
            // Relies on historyText matching the data last given to searchHistoryAdapter, since
            // the grid position is used directly as an index.
            setEditText(historyText.get(position));
        }
    };

    private TextWatcher editListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces are not allowed in the key. For example, typing "a b" makes this call
            // setText("ab") with the cursor at 2; that re-enters this method with "ab", which then
            // takes the else branch.
            String text = s.toString();
            String newText = text.replace(" ", "");
            int length = newText.length();
            if (!text.equals(newText)) {
                searchEdit.setText(newText);
                searchEdit.setSelection(length);
            } else {
                // Once the field is empty, the delete button is hidden and history is reloaded
                // from the table, so entries added by earlier searches appear.
                if (length <= 0) {
                    searchDelBtn.setVisibility(View.GONE);
                    selectHistory();
                    if (historyText.size() > 0) {
                        showHistoryView();
                    }
                } else {
                    searchDelBtn.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private SearchHistoryAdapter.OnSearchHistoryListener historyListener = new SearchHistoryAdapter.OnSearchHistoryListener() {
        @Override
        public void onItemDelClick(int position, String data) {
            // After the row is removed from the table and the list reloaded, a non-empty list
            // removes only that row from the adapter, while an empty list hides the whole panel.
            delHistory(data);
            selectHistory();
            if (historyText.size() > 0) {
                searchHistoryAdapter.delItem(position);
            } else {
                historyView.setVisibility(View.GONE);
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lib_search_clear) {
                delAllHistory();
            } else if (id == R.id.nav_search_del) {
                // handled by the touch listener
            } else if (id == R.id.nav_search_ok || id == R.id.emp_nav_search_ok) {
                startSearch();
            } else if (id == R.id.nav_search_btn) {
                // On the non-employer bar this button searches when its label equals the
                // lib_search string and otherwise acts as back.
                if (nav_search_btn.getText().equals(getString(R.string.lib_search))) {
                    startSearch();
                } else {
                    onBackPressed();
                }
            } else if (id == R.id.emp_nav_search_btn) {
                KeyBoardUtil.closeKeyBoard(BaseSearchActivity.this);
                onBackPressed();
            } else if (id == R.id.emp_choose_lin) {
                chooseType(emp_choose_lin);
            } else {
                KeyBoardUtil.closeKeyBoard(BaseSearchActivity.this);
            }
        }
    };

    public abstract void chooseType(View emp_choose_lin);

    private WkRelativeLayout.OnReTryListener reTryListener = new WkRelativeLayout.OnReTryListener() {
        @Override
        public void onReTryClick() {
            // Clearing oldSearch makes baseSearch fail its repeat-key check, so the same key is
            // requested again.
            oldSearch = "";
            baseSearch(searchEdit.getText().toString());
        }
    };

    public abstract void search(String searchKey);

    private void selectHistory() {
        historyText.clear();
        historyText.addAll(historyTable.selectAllData());
    }

    /**
     * Each searched key is written through HistoryTable; historyText only picks it up on the next
     * selectHistory.
     */
    private void addHistory(String key) {
        historyTable.insertData(key);
    }

    private void delHistory(String key) {
        historyTable.delSearch(key);
    }

    /**
     * Only the table is cleared here; historyText keeps its old entries until selectHistory next
     * runs.
     */
    private void delAllHistory() {
        historyTable.clearAll();
        historyView.setVisibility(View.GONE);
    }

    private void setEditText(String key) {
        searchEdit.setText(key);
        searchEdit.setSelection(searchEdit.getText().length());
        startSearch();
    }

    /**
     * In map mode even an empty key is stored in history and returned with result code 100.
     * Otherwise a blank key does nothing. The blank check uses the trimmed text, while baseSearch
     * receives the untrimmed field text.
     */
    private void startSearch() {
        String searchKey = searchEdit.getText().toString().trim();
        if (isMap) {
            KeyBoardUtil.closeKeyBoard(this);
            addHistory(searchKey);
            Intent intent = new Intent();
            intent.putExtra("mapKey", searchKey);
            setResult(100, intent);
            finish();
        } else {
            if (!searchKey.equals("")) {
                KeyBoardUtil.closeKeyBoard(this);
                showLoadView();
                baseSearch(searchEdit.getText().toString());
            }
        }
    }

    /**
     * The list adapter must already be set by the subclass, because its row count is read here.
     * For non-employers, upSearch differing from oldSearch marks a result for a new key: upSearch
     * catches up, and the list either scrolls to the top or shows the no-data panel. A repeated
     * key instead re-shows no-data if that key gave none before. Example: after "x" succeeds,
     * upSearch and oldSearch both hold "x", so searching "x" again comes straight here from
     * baseSearch without a request.
     */
    private void loadSuccess() {
        showLoadView();
        loadView.loadSuccess();
        listView.stopLoadMore();
        if (!BaseApplication.getInstance().isEmployer()) {
            if (!upSearch.equals(oldSearch)) {
                upSearch = oldSearch;
                if (listView.getAdapter().getCount() > 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 20);
                } else {
                    showNodataView(upSearch);
                }
            } else if (noDataKey.contains(oldSearch)) {
                showNodataView(oldSearch);
            }
            // If the field was emptied during the request, the history panel is shown again with
            // fresh data.
            String text = searchEdit.getText().toString().trim();
            if (text.equals("")) {
                selectHistory();
                if (historyText.size() > 0) {
                    showHistoryView();
                }
            }
        }
    }

    /**
     * Scrolls the list back to the first row after a 1 ms delay, only when the adapter has rows.
     */
    public void setIsSelection() {
        if (listView.getAdapter().getCount() > 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            }, 1);
        }
    }

    /**
     * Only non-employers get the repeat-key shortcut; employers always send a request. For a new
     * key, upSearch takes the previous key and oldSearch the new one, which is the difference
     * loadSuccess checks.
     */
    private void baseSearch(String searchKey) {
        if (!BaseApplication.getInstance().isEmployer()) {
            if (oldSearch.equals(searchKey)) {
                loadSuccess();
                return;
            }
            upSearch = oldSearch;
            oldSearch = searchKey;
        }
        loadView.loadState();
        addHistory(searchKey);
        // search() gets the current field text rather than the searchKey argument.
        search(searchEdit.getText().toString());
    }

    /**
     * Updates the employer type label and reruns the search with the current key.
     */
    public void setTypeName(String typeName) {
        emp_choose_show_name.setText(typeName);
        startSearch();
    }

    /**
     * A null adapter is rejected with an explicit NullPointerException before it reaches the list.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("adapter 是空！！");
        }
        listView.setAdapter(adapter);
    }

    public void setOnWkListViewListener(WkListView.OnWkListViewListener l) {
        listView.setOnWkListViewListener(l);
    }

    /**
     * Whether the list may keep loading more pages is decided only by WKStringUtil.canLoadMore for
     * the given page and rows.
     */
    public void loadEnd(int page, int rows) {
        if (!WKStringUtil.canLoadMore(page, rows)) {
            listView.setLoadEnable(false);
        } else {
            listView.setLoadEnable(true);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * oldSearch is the key last sent and upSearch the key of the last handled result. Both start
     * empty, so the first non-empty key always counts as new.
     */
    private String oldSearch = "";
    private String upSearch = "";
    private ArrayList<String> noDataKey;

    @Override
    public void onRequestSuccess(int what, String url, String message, HttpResult.HttpResultLoadState httpResultLoadState, String dataField) {
        // Every successful request, whatever its what or url, ends in loadSuccess.
        loadSuccess();
    }

    @Override
    public void onRequestFail(int what, HttpResult.HttpResultStatus resultStatus, HttpResult.HttpResultLoadState resultLoadState, String failMessage) {
        // Resetting oldSearch ensures that retrying the same key after a failure sends a new
        // request instead of reusing the failed result.
        oldSearch = "";
        loadView.loadFail();
    }
}
