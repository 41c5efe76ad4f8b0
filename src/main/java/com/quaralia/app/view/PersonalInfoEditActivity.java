/*
 * Edits one text field of the user's profile in a single EditText, with Cancel on the left of the
 * nav bar and Save on the right. The presenter reads the launch extras and fills the field through
 * showText. Save hands the trimmed text to the presenter, and Cancel only finishes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.contract.PersonalInfoEditContract;
import com.quaralia.app.presenter.PersonalInfoEditPresenterImpl;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class PersonalInfoEditActivity extends FrmBaseActivity implements PersonalInfoEditContract.PersonalInfoEditView {
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    private PersonalInfoEditContract.PersonalInfoEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_activity);
        initViews();
        presenter = new PersonalInfoEditPresenterImpl(pageControl, this);
        presenter.start();
    }

    public void initViews() {
        // The back arrow is swapped for a Cancel label, which onNbLeft handles.
        pageControl.getNavBar().hideBackButton();
        getNavBarHolder().leftText.setVisibility(View.VISIBLE);
        getNavBarHolder().leftText.setText(getString(R.string.cancel));
        getNavBarHolder().rightButtons[0].setText(getString(R.string.save));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text, and tapping it empties the field.
                if (s.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showText(String key, String content) {
        // The key picks the keyboard: a key containing mobile or phone gets a phone pad, one
        // containing mail gets an email layout, and any other keeps the default. When key is set,
        // content must not be null, because its length is used to place the cursor at the end.
        if (key != null) {
            if (key.contains("mobile") || key.contains("phone")) {
                et.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            et.setText(content);
            et.setSelection(content.length());
        }
    }


    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        finish();
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        // Surrounding spaces are dropped before saving, so a field holding only spaces is saved as
        // an empty string.
        String text = et.getText().toString().trim();
        presenter.save(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Started for a result, so the caller receives the edited value under requestCode. The tag
     * travels as the key extra.
     */
    public static void go(Activity context, String pageTitle, String tag, String text, int requestCode) {
        Intent intent = new Intent(context, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("text", text);
        intent.putExtra("key", tag);
        context.startActivityForResult(intent, requestCode);
    }

}
