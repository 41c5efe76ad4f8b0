/*
 * Shows the current user's photo, name, department, title and sex, and lets the user change the
 * photo, edit a field or log out. A PersonalInfoPresenterImpl does the loading and saving. Request
 * code 0 marks a camera shot, 1 an album pick and 2 a return from PersonalInfoEditActivity, and
 * onActivityResult routes each to the photo helper or the presenter. A finished photo comes back
 * through showHeadPhoto and is uploaded. User data comes back through showUserInfo and
 * showDetails, and both have the presenter rebuild the item rows in llParent.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.contract.PersonalInfoContract;
import com.quaralia.app.presenter.PersonalInfoPresenterImpl;
import com.quaralia.core.util.photo.PhotoHelper;
import com.quaralia.core.util.image.ImageUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.actionsheet.ActionSheet;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class PersonalInfoActivity extends FrmBaseActivity implements PersonalInfoContract.PersonalInfoView, PhotoHelper.Callback {
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    private PersonalInfoContract.PersonalInfoPresenter presenter;

    private PhotoHelper photoHelper;

    private ActionSheet headPhotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_personalinfo_activity);
        setTitle(getString(R.string.user_title));
        initHeadView();

        presenter = new PersonalInfoPresenterImpl(pageControl, this);
        presenter.start();
    }

    public void initHeadView() {
        // The tag holds the URL of the photo now shown. Starting it as an empty string lets
        // showUserInfo call toString on it before any photo has loaded.
        ivHead.setTag("");
        photoHelper = new PhotoHelper();
        // Photos that are taken or picked are cropped to this size by the helper.
        photoHelper.setCropSize(360);
    }

    @OnClick(R.id.btn_logout)
    public void logout() {
        presenter.logout();
    }

    @OnClick(R.id.rl_head)
    public void changeHeadPhoto() {
        // The action sheet is built on the first tap and reused after that.
        if (headPhotoDialog == null) {
            headPhotoDialog = new ActionSheet(getActivity());
            headPhotoDialog.setTitle(getString(R.string.user_change_head));
            headPhotoDialog.setItems(getString(R.string.take_photo), getString(R.string.album));
            headPhotoDialog.setOnSheetItemClickListener(new ActionSheet.OnSheetItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (position == 0) {
                        photoHelper.takePhoto(pageControl.getActivity(), 0);
                    } else if (position == 1) {
                        // Opening the album can throw, for example when no app can handle the
                        // request. The user then gets a toast instead.
                        try {
                            photoHelper.pickFromAlbum(pageControl.getActivity(), 1);
                        } catch (Exception e) {
                            ToastUtil.show(pageControl.getContext(), getString(R.string.toast_no_album));
                        }
                    }
                }
            });
        }
        headPhotoDialog.show();
    }

    @Override
    public void openEditPage(Map<String, String> params, String text) {
        String pageTitle = params.get("KEY_TITLE");
        String tag = params.get("KEY_TAG");
        // Request code 2 brings the edited value back to onActivityResult, which reads the extras
        // key and text.
        PersonalInfoEditActivity.go(pageControl.getActivity(), pageTitle, tag, text, 2);

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                photoHelper.handleCameraResult(this);
                // The loading view shows while the helper produces the image, which then arrives
                // through the Callback as showHeadPhoto.
                showLoading();
            } else if (requestCode == 1) {
                photoHelper.handleAlbumResult(pageControl.getContext(), data, this);
                showLoading();
            } else if (requestCode == 2) {
                String key = data.getStringExtra("key");
                String content = data.getStringExtra("text");
                presenter.updateUserInfo(llParent, key, content);
            }
        }
    }

    @Override
    public void showHeadPhoto(String base64) {
        presenter.uploadHeadPhoto(base64);
    }

    @Override
    public void showUserInfo(String photo, String username, String deptname) {
        // The photo reloads only when it is empty or differs from the one last shown. An empty
        // photo always goes through, so ImageUtil can fill the head view for that user. Example: a
        // tag of a.jpg and a photo of a.jpg skip the reload.
        if (TextUtils.isEmpty(photo) || !TextUtils.equals(photo, ivHead.getTag().toString())) {
            ImageUtil.loadHead(ivHead, tvHead, username, photo);
            ivHead.setTag(photo);
        }
        tvName.setText(username);
        tvDept.setText(deptname);
        // Passing null rebuilds the rows without detail values. showDetails later rebuilds them
        // again with the details map.
        presenter.refreshItems(llParent, null);
    }

    @Override
    public void showDetails(Map<String, String> details) {
        tvTitle.setText(details.get("title"));
        tvSex.setText(details.get("sex"));
        presenter.refreshItems(llParent, details);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headPhotoDialog != null) {
            headPhotoDialog = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }
}
