/*
 * Shows one editable value passed in the intent and returns the edited text to the caller as an
 * activity result. start reads pageTitle, key and text. save echoes the same key with the new
 * text, so the caller can tell which field changed, and then closes the page.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.app.contract.PersonalInfoEditContract;
import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * 个人信息编辑：显示 "pageTitle"、"text"，保存时把 "key" 和新内容返回给个人信息页
 */
public class PersonalInfoEditPresenterImpl implements PersonalInfoEditContract.PersonalInfoEditPresenter {
    private PageControl pageControl;
    private PersonalInfoEditContract.PersonalInfoEditView view;

    public PersonalInfoEditPresenterImpl(PageControl pageControl, PersonalInfoEditContract.PersonalInfoEditView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    @Override
    public void start() {
        Intent intent = pageControl.getActivity().getIntent();
        pageControl.getActivity().setTitle(intent.getStringExtra("pageTitle"));
        String text = intent.getStringExtra("text");
        // A missing text extra becomes an empty string, so the view always gets a non-null value.
        view.showText(intent.getStringExtra("key"), text == null ? "" : text);
    }

    @Override
    public void save(String text) {
        Activity activity = pageControl.getActivity();
        // The key is read again from the launching intent rather than kept from start, so the
        // result always names the field the page was opened for.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("key", activity.getIntent().getStringExtra("key")).putExtra("text", text));
        activity.finish();
    }

    @Override
    public void onDestroy() {
        pageControl = null;
        view = null;
    }
}
