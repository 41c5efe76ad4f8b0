/*
 * Shows one contact's details. onCreate inflates the layout, puts a watermark behind the info
 * area, then creates ContactDetailPresenter and starts it. showInfo and showMenu are the
 * IContactDetail.IView callbacks, and they hand the bound views back to the presenter to fill. The
 * user guid, sequence id and offline flag come in as the intent extras that go() writes. The
 * system back key goes to the presenter, while the header back icon goes to the nav bar; onDestroy
 * forwards to the presenter after the base class.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.WaterMarkDrawable;

public class ContactDetailActivity extends FrmBaseActivity implements IContactDetail.IView {
    @BindView(R.id.nb_root)
    RelativeLayout nbRoot;
    @BindView(R.id.ll_menucontainer)
    LinearLayout llMenucontainer;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_head)
    TextView tvHead;
    @BindView(R.id.tv_name)
    DrawableText tvName;
    @BindView(R.id.ll_infocontainer)
    LinearLayout llInfocontainer;
    @BindView(R.id.info_water)
    FrmFrameLayout infoWater;

    private IContactDetail.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_contact_detail_activity);
        setTitle(getString(R.string.contact_title));
        // This touches views bound from the layout, so it must come after setLayout. The presenter
        // is created only afterwards, so the screen is already laid out when the presenter starts.
        setWaterBackground();
        presenter = new ContactDetailPresenter(pageControl, this);
        presenter.start();

    }

    public void setWaterBackground() {
        WaterMarkDrawable drawable = new WaterMarkDrawable(getContext(), "");
        infoWater.setBackground(drawable);
        applyStatusBarPadding();
    }

    /**
     * The header icon uses the nav bar's own back handling, not the presenter's goBack that the
     * hardware back key uses.
     */
    @OnClick(R.id.iv_back)
    public void clickBack() {
        pageControl.getNavBar().onNbBack();
    }

    @Override
    public void showInfo() {
        presenter.initInfo(tvName, ivHead, tvHead, llInfocontainer);
    }

    @Override
    public void showMenu() {
        presenter.initMenu(llMenucontainer);
    }

    @Override
    public void goBack() {
        presenter.goBack();
    }

    /**
     * super is not called, so the activity closes on back only if the presenter's goBack closes
     * it.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void applyStatusBarPadding() {
        // This runs only with a translucent status bar, where content would otherwise sit under
        // it. The root gets extra top padding and the header grows by the same height, e.g. a 24px
        // status bar and a 56px header give an 80px header. The page control's status padding is
        // switched off so the offset is not applied twice. Each call adds the height again, so
        // this must run once per activity.
        if (pageControl.isStatusBarTranslucent()) {
            nbRoot.setPadding(nbRoot.getPaddingLeft(), nbRoot.getPaddingTop() + pageControl.getStatusBarHeight(), nbRoot.getPaddingRight(), nbRoot.getPaddingBottom());
            pageControl.setStatusPaddingEnabled(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llHead.getLayoutParams();
            params.height += pageControl.getStatusBarHeight();
            llHead.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * The shorter overloads fill in defaults: a null sequence id and isOfflineSearch 0. Every
     * launch also sets pageStyle to -1.
     */
    public static void go(Context context, String userGuid) {
        go(context,userGuid,null);
    }
    public static void go(Context context, String userGuid,String sequenceId) {
        go(context,userGuid,sequenceId,0);
    }
    public static void go(Context context, String userGuid,String sequenceId,int isOfflineSearch) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userGuid);
        intent.putExtra("sequenceid",sequenceId);
        intent.putExtra("isOffline",isOfflineSearch);
        intent.putExtra("pageStyle", -1);
        context.startActivity(intent);
    }

}
