// Stand-in for the framework's search page: a search box in place of the nav bar's title and a
// "取消" button; the subclass lays out the history, the result list and the footer in initViews.
package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.StatusViewControl;

public abstract class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {
    protected SearchRecordView searchRecordView;
    protected RecyclerView resultRecyclerView;
    protected View footerView;
    protected String searchKeyword = "";
    private EditText searchBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavBar navBar = pageControl.getNavBar();
        searchBox = new EditText(this);
        searchBox.setHint("搜索");
        searchBox.setSingleLine();
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setText(getIntent().getStringExtra("keyword"));
        navBar.title.setVisibility(View.GONE);
        navBar.root.addView(searchBox, navBar.root.indexOfChild(navBar.title) + 1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        navBar.rightButtons[0].setText("取消");
        navBar.rightButtons[0].setVisibility(View.VISIBLE);
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            String text = v.getText().toString().trim();
            if (actionId != EditorInfo.IME_ACTION_SEARCH || text.isEmpty()) {
                return false;
            }
            onSearch(text);
            return true;
        });
        // Added after the pre-fill, so only later changes that empty the box close the search.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    onSearchClose();
                }
            }
        });
        initViews();
        if (!getIntent().getBooleanExtra("needHistory", true) && searchRecordView != null) {
            searchRecordView.setVisibility(View.GONE);
        }
        if (resultRecyclerView != null) {
            ViewGroup parent = (ViewGroup) resultRecyclerView.getParent();
            StatusViewControl status = new StatusViewControl(pageControl, parent, resultRecyclerView);
            parent.addView(status.getStatusView());
            pageControl.setStatusPage(status);
        }
    }

    public abstract void initViews();

    /** "取消" empties the box; the box's watcher then calls onSearchClose. */
    @Override
    public void onNbRight(View view, int position) {
        super.onNbRight(view, position);
        if (position == 0) {
            searchBox.setText("");
        }
    }

    public void onSearch(String keyword) {
        searchKeyword = keyword;
        if (!keyword.equals(searchBox.getText().toString())) {
            searchBox.setText(keyword);
            searchBox.setSelection(keyword.length());
        }
    }

    public void onSearchClose() {
        searchKeyword = "";
    }

    @Override
    public void onRecordClick(String keyword) {
        onSearch(keyword);
    }

    public static Intent createIntent(String keyword, boolean needHistory) {
        return new Intent().putExtra("keyword", keyword).putExtra("needHistory", needHistory);
    }
}
