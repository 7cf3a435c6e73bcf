/*
 * Runs the micro-business goods search screen: typing in the title bar's input runs remote
 * searches, and clearing it shows the account's search history. afterTextChanged decides which:
 * non-empty text hides the history and calls searchRemote with type 0, while empty text reloads
 * the history and clears the results. A keyword is stored only when a RunHandleEvent of type "1"
 * arrives on the main thread through EventBus. EventBus registration in onCreate and
 * unregistration in onDestroy must stay paired. The history is scoped to the static accountNumber,
 * which onCreate decrypts from preferences before any history is read.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.gwtkey.event.RunHandleEvent;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.microbusiness.view.SkuTitleBarView;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 微业务搜索页面
 */
public class SkuSearchActivity extends Activity implements TextWatcher, View.OnClickListener {
    Context context;
    SkuTitleBarView titleBar;
    com.torbelor.microbusiness.adapter.ShopAdapter searchAdapter;
    /**
     * The list that searchAdapter is built around.
     */
    LinkedList searchItems;
    String searchText;
    String lastSearch;
    private TextView clearHistory;
    private ListViewForScrollView historyList;//记录列表
    private ListViewForScrollView resultList;//查询列表
    private SimpleAdapter historyAdapter;
    private ScrollView resultScroll;
    /**
     * Static, so it is shared by all instances; each onCreate overwrites it with the current
     * decrypted account number.
     */
    static String accountNumber;
    GwtKeyApp app;
    ScrollView contentScroll;
    private View.OnClickListener backClickListener;

    {
        searchItems = new LinkedList();
        backClickListener = new SearchBackListener(this);
    }

    /**
     * 标题栏右侧按钮监听
     */
    private View.OnClickListener accountClickListener = new ClearAccountListener(this);

    /**
     * 历史记录点击监听
     */
    private AdapterView.OnItemClickListener historyItemClickListener = new HistoryItemClickListener(this);

    /**
     * 解密字串
     */
    private String decrypt(String s) {
        // Returns the empty string and logs the error when decryption throws.
        String res = "";
        try {
            res = DesUtil.decryptDES(s, "20140506");
        } catch (Exception e) {
            LogManager.writeErrorLog(e.toString());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 搜索方法
     */
    final void searchRemote(String searchText, int searchType) {
        // Only type 1 shows the loading dialog; typing passes type 0, so searches made while
        // typing show no dialog.
        if (searchType == 1) {
            DialogUtils.popRemindDialog(context, R.string.load);
        }
        // The search task gets the text, and the error callback gets the type.
        SearchTask searchTask = new SearchTask(this, searchText);
        SearchErrorCallback searchErrorCallback = new SearchErrorCallback(this, searchType);
        new CustomRunnable(searchTask, searchErrorCallback).startAction();
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        titleBar = (SkuTitleBarView) findViewById(R.id.tb_title);
        resultList = (ListViewForScrollView) findViewById(R.id.lv_searchshopitem);
        resultScroll = (ScrollView) findViewById(R.id.sv_result);
        clearHistory = (TextView) findViewById(R.id.tv_clearhistory);
        historyList = (ListViewForScrollView) findViewById(R.id.lv_historyshopitem);
        contentScroll = (ScrollView) findViewById(R.id.sv_search);
    }

    /**
     * 设置ui
     */
    private void setupViews() {
        titleBar.setVisibleUi(0, View.GONE, 0, View.GONE);
        titleBar.setIvBackClick(backClickListener);
        titleBar.setRightImgBg(R.drawable.search_delete);
        titleBar.setVisiEditText(0);
        titleBar.setEditTextHint(R.string.sku_search);
        titleBar.setIvAccountClick(accountClickListener);
        // The activity itself is the TextWatcher, so every edit of the title-bar input reaches
        // afterTextChanged.
        titleBar.searchInput.addTextChangedListener(this);
        clearHistory.setOnClickListener(this);
        searchAdapter = new com.torbelor.microbusiness.adapter.ShopAdapter(this, searchItems, "SkuSearchActivity");
        resultList.setAdapter(searchAdapter);
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // When the account has no history, or the history is empty, nothing changes and any
        // earlier adapter stays in place.
        if (AddressDao.hasSearchHistory(accountNumber)) {
            List historyList = AddressDao.getSearchHistory(accountNumber);
            if (historyList.size() > 0) {
                List temp = new ArrayList();
                for (int i = 0; i < historyList.size(); i++) {
                    // Each keyword becomes a one-entry map under "keyword", which the
                    // SimpleAdapter binds to tv_history_shopname. For example, ["shoes","bag"]
                    // gives two rows.
                    HashMap hashMap = new HashMap();
                    hashMap.put("keyword", historyList.get(i));
                    temp.add(hashMap);
                }
                historyAdapter = new SimpleAdapter(context, temp, R.layout.search_history_item, new String[]{"keyword"}, new int[]{R.id.tv_history_shopname});
                this.historyList.setAdapter(this.historyAdapter);
                this.resultScroll.setVisibility(View.VISIBLE);
                this.historyList.setOnItemClickListener(this.historyItemClickListener);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // "input_method" is the string value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void saveHistory() {
        // Checking first keeps each keyword stored only once per account.
        if (!AddressDao.hasSearchKeyword(accountNumber, titleBar.getSearchText())) {
            AddressDao.addSearchKeyword(accountNumber, titleBar.getSearchText());
        }
    }

    /**
     * 改变后
     */
    public void afterTextChanged(Editable editable) {
        // Every edit with text triggers a new remote search, so typing "ab" fires one search for
        // "a" and another for "ab".
        if (editable.length() > 0) {
            resultScroll.setVisibility(View.GONE);
            searchRemote(titleBar.getSearchText(), 0);
        } else {
            loadHistory();
            if (searchAdapter != null) {
                searchAdapter.clearData();
            }
            // The history is read again here, and the history area is shown only when the list is
            // non-null and non-empty.
            List list = AddressDao.getSearchHistory(accountNumber);
            if ((list != null) && (list.size() > 0)) {
                resultScroll.setVisibility(View.VISIBLE);
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void finish() {
        super.finish();
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }

    public void onBackPressed() {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
            // Clears and hides the history only when the account has some; the search results are
            // cleared in either case.
            case R.id.tv_clearhistory:
                if (AddressDao.hasSearchHistory(accountNumber)) {
                    AddressDao.clearSearchHistory(accountNumber);
                    hideKeyboard();
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    resultScroll.setVisibility(View.GONE);
                }
                if (searchAdapter != null) {
                    searchAdapter.clearData();
                }
                break;
        }
    }

    /**
     * 初始化参数
     *
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sku_search);
        app = GwtKeyApp.getInstance();
        context = this;
        // Must be set before loadHistory, which reads history for this account.
        accountNumber = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
        initViews();
        setupViews();
        loadHistory();
        // Registration lets onEventMainThread receive RunHandleEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件回调，类型为"1"时保存搜索记录
     *
     * @param event
     */
    public void onEventMainThread(RunHandleEvent event) {
        // Only events of type "1" store the keyword that is currently in the title bar.
        if (TextUtils.equals("1", event.getType())) {
            saveHistory();
        }
    }

    protected void onPause() {
        super.onPause();
        // Ends the Umeng page record that onResume starts.
        MobclickAgent.onPageEnd("SkuSearchActivity");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SkuSearchActivity");
        MobclickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        // Registers this activity with GwtKeyApp on every start.
        app.addActivity(this);
    }

    /**
     * 字串变更中的方法
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
