/*
 * Runs the main tabbed screen: a view pager of web-page fragments, with sliding turned off, and a
 * bottom tab bar. onCreate builds pageList from MenuDataManager's main menus, or from a fixed
 * three-tab fallback, then passes the list and currentTab to MainPresenter. onPagesLoaded, from
 * the MainContract view, then sets up the pager and the bar. Tab taps go through switchTab, which
 * sends logged-out users on login-only tabs to a login page found among the modules that
 * onLoginSuccess stores. The selected index and the tab count are copied into EpointConfig, and
 * the back key must be pressed twice within two seconds to finish.
 */
package com.quaralia.app.project.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.contract.MainContract;
import com.quaralia.app.data.AppDataInitializer;
import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.project.receiver.WSSBMainReceiver;
import com.quaralia.app.project.secret.SecretDialog;
import com.quaralia.app.project.tabs.MainTabBar;
import com.quaralia.app.widget.modulecard.ModuleCardHelper;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.net.ResultListener;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import java.util.ArrayList;
import java.util.List;

public class WSSBMainActivity extends FrmBaseActivity implements MainContract.View, ResultListener {
    /**
     * Created in onCreate once the pages are built; onResume calls refresh on it and relies on
     * onCreate having run first.
     */
    private MainContract.Presenter presenter;

    @BindView(R.id.wssb_vp)
    EpointViewPager pagerContainer;
    @BindView(R.id.wssb_ll_bottom)
    LinearLayout llBottom;

    /**
     * Null until setupBottomBar runs, and never created when there is only one page, so
     * onPageSelected and setTipValue check it first.
     */
    public MainTabBar bottomTabManager;
    public MainPagerAdapter pagerAdapter;

    /**
     * Built once by initPages. Its indices match pager positions and tab indices, so switchTab and
     * onPageSelected index it directly.
     */
    public List<MainPageBean> pageList;
    /**
     * Starting tab index. buildPages moves it to the menu flagged isDefault, and switchTab updates
     * it only when a tab actually opens.
     */
    public int currentTab = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Its starting value
     * of 0 makes the first press always show the toast.
     */
    private long lastBackPressTime = 0;

    private WSSBMainReceiver receiver;

    /**
     * Null until onLoginSuccess fills it; switchTab searches it for the login module.
     */
    private List<ModuleBean> modules;
    private ModuleCardHelper moduleCardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTopBarTheme();


        // buildPages reads pagerContainer and llBottom, so the layout must be set before initPages
        // runs.
        setLayout(R.layout.activity_wssbmain);
        AppDataInitializer.init();
        initViews();
        initPages();

        // The presenter gets the finished pageList and currentTab; if that index is out of range,
        // setupViewPager falls back to tab 0.
        presenter = new MainPresenter(pageControl, this);
        presenter.loadPages(pageList, currentTab);
        presenter.start();

        // The agreement dialog shows on every launch until the secretagree setting equals "1".
        if (!EpointConfig.get("secretagree").equals("1")) {
            showAgreementDialog();
        }
    }

    public void showAgreementDialog() {
        new SecretDialog(this).show();
    }

    /**
     * 应用导航栏主题
     */
    private void applyTopBarTheme() {
        // Only a valid colour other than white replaces the themes. A missing, empty, "#ffffff" or
        // unparseable value returns early and leaves ThemeManager untouched.
        List<ThemeBean> result = new ArrayList<>();
        ThemeBean bean = new ThemeBean();
        bean.themeId = "theme_default_blue";
        String headBgStr = EpointConfig.get("ejs_key_head_bg");

        if (headBgStr == null || headBgStr.isEmpty() || headBgStr.equals("#ffffff")) {
            return;
        }
        try {
            // Color.parseColor throws on a malformed string such as "#12345"; the catch turns that
            // into a silent return.
            bean.topbarBackground = Color.parseColor(headBgStr);
        } catch (Exception e) {
            return;
        }
        // The back arrow and the text colours are resource ids, unlike topbarBackground, which
        // holds a parsed colour value.
        bean.topbarBackImage = R.mipmap.frm_nav_back;
        bean.topbarButtonTextColor = R.color.white;
        bean.topbarTitleTextColor = R.color.white;
        result.add(bean);
        ThemeManager.getInstance().setThemes(result);
    }

    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    public void initViews() {
        moduleCardHelper = new ModuleCardHelper();
        // The helper reports back to onLoginSuccess, which stores the module list that switchTab
        // needs.
        moduleCardHelper.setResultListener(this);
        moduleCardHelper.start(this);
        // Listens for "mainchangetab" broadcasts; onDestroy unregisters it.
        receiver = new WSSBMainReceiver();
        IntentFilter filter = new IntentFilter("mainchangetab");
        registerReceiver(receiver, filter);
        // Stores the starting index 0; buildPages may overwrite it when a menu is flagged
        // isDefault.
        EpointConfig.set("ejs_WSSB_Current_Tab_Index", String.valueOf(currentTab));
        pageControl.getNavBar().hide();

        // With sliding off, pages change through setCurrentItem calls such as those in
        // setupViewPager and switchTab.
        pagerContainer.setCanSlide(false);
        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with the pager. The bar may not exist yet, or at
                // all when there is only one page.
                if (bottomTabManager != null) {
                    bottomTabManager.selectTab(position);
                }

                MainPageBean bean = pageList.get(position);

                // Calls onResume directly on the web fragment that has just become visible; any
                // exception it throws is dropped.
                if (bean.fragment != null && bean.fragment instanceof EjsPageFragment) {
                    try {
                        ((EjsPageFragment) bean.fragment).onResume();
                    } catch (Exception ex) {

                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建底部按钮集合
     */
    public void initPages() {
        pageList = new ArrayList<>();
        buildPages();
    }

    /**
     * 导航集合数据封装为初始化数据
     */
    private void buildPages() {
        // Each menu becomes one tab, in list order. An empty menu list falls back to three fixed
        // tabs.
        List<MenuBean> menus = MenuDataManager.getMainMenus();
        if (menus.size() > 0) {
            for (int m = 0; m < menus.size(); m++) {
                MenuBean menuBean = menus.get(m);
                MainPageBean pageBean = new MainPageBean();
                // Params are matched by exact name, and names not listed here are ignored.
                for (ParamBean param : menuBean.params) {
                    if (param.name.equals("icon")) {
                        // An icon path with no "http" anywhere in it is treated as relative and
                        // gets the ejs_h5-enter-url prefix, so "img/home.png" becomes the enter
                        // URL followed by img/home.png.
                        if (!param.value.contains("http")) {
                            pageBean.unselectedImageUrl = EpointConfig.get("ejs_h5-enter-url") + param.value;
                        } else {
                            pageBean.unselectedImageUrl = param.value;
                        }
                    } else if (param.name.equals("icon-selected")) {
                        if (!param.value.contains("http")) {
                            pageBean.selectedImageUrl = EpointConfig.get("ejs_h5-enter-url") + param.value;
                        } else {
                            pageBean.selectedImageUrl = param.value;
                        }
                    } else if (param.name.equals("font-color")) {
                        pageBean.fontColor = param.value;
                    } else if (param.name.equals("font-select-color")) {
                        pageBean.fontSelectedColor = param.value;
                    } else if (param.name.equals("isNeedLogin")) {
                        pageBean.isNeedLogin = param.value;
                    } else if (param.name.equals("isDefault")) {
                        // If several menus carry isDefault "1", the last one wins, because each
                        // one overwrites currentTab.
                        if (param.value.equals("1")) {
                            currentTab = m;
                            //保存当前主页的下标
                            EpointConfig.set("ejs_WSSB_Current_Tab_Index", String.valueOf(currentTab));
                        }
                    }
                }
                // The page URL is resolved like the icons: an h5Enter value with no "http" gets
                // the ejs_h5-enter-url prefix.
                EJSBean ejsBean = new EJSBean(menuBean.loadBean.h5Enter);
                if (!menuBean.loadBean.h5Enter.contains("http")) {
                    ejsBean.pageUrl = EpointConfig.get("ejs_h5-enter-url") + menuBean.loadBean.h5Enter;
                }
                // 优先复用 ViewPager 已恢复的 Fragment
                EjsPageFragment fragment = (EjsPageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + m);
                // The lookup tag combines the pager id and position m. When no fragment is found
                // under that tag, a new one is made from ejsBean.
                if (fragment == null) {
                    fragment = EjsPageFragment.newInstance(ejsBean);
                }
                pageBean.title = menuBean.menuname;
                pageBean.fragment = fragment;
                pageList.add(pageBean);
            }
        } else {
            // The fallback tabs are home, want-to-do and personal, at positions 0, 1 and 2; only
            // the personal tab requires login, and each reuses a fragment found under its fixed
            // position.
            MainPageBean homeTab = new MainPageBean();
            homeTab.isNeedLogin = "0";
            homeTab.title = getResources().getString(R.string.main_default_main);
            homeTab.fontColor = "#464646";
            homeTab.fontSelectedColor = "#0385EF";
            homeTab.selectedImageId = R.mipmap.img_home_tab_selected;
            homeTab.unselectedImageId = R.mipmap.img_home_tab_normal;
            EjsPageFragment homeFragment = (EjsPageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + 0);
            if (homeFragment == null) {
                homeFragment = EjsPageFragment.newInstance(new EJSBean(EpointConfig.get("ejs_h5-enter-url") + "home/home_index.html"));
            }
            homeTab.fragment = homeFragment;
            pageList.add(homeTab);

            MainPageBean wantTab = new MainPageBean();
            wantTab.isNeedLogin = "0";
            wantTab.title = getResources().getString(R.string.main_default_want_to_do);
            wantTab.fontColor = "#464646";
            wantTab.fontSelectedColor = "#0385EF";
            wantTab.selectedImageId = R.mipmap.img_want_do_tab_selected;
            wantTab.unselectedImageId = R.mipmap.img_want_do_tab_normal;
            EjsPageFragment wantFragment = (EjsPageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + 1);

            if (wantFragment == null) {
                wantFragment = EjsPageFragment.newInstance(new EJSBean(EpointConfig.get("ejs_h5-enter-url") + "mattercenter/matter_enjoyservice_main.html"));
            }
            wantTab.fragment = wantFragment;

            pageList.add(wantTab);

            MainPageBean mineTab = new MainPageBean();
            mineTab.isNeedLogin = "1";
            mineTab.title = getResources().getString(R.string.tab_personal);
            mineTab.fontColor = "#464646";
            mineTab.fontSelectedColor = "#0385EF";
            mineTab.selectedImageId = R.mipmap.img_mine_tab_selected;
            mineTab.unselectedImageId = R.mipmap.img_mine_tab_normal;
            EjsPageFragment mineFragment = (EjsPageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + 2);

            if (mineFragment == null) {
                mineFragment = EjsPageFragment.newInstance(new EJSBean(EpointConfig.get("ejs_h5-enter-url") + "personcenter/my_index.html"));
            }
            mineTab.fragment = mineFragment;
            pageList.add(mineTab);
        }
        // A single page gets no tab bar, so the bottom strip is hidden; onPagesLoaded also skips
        // creating the bar in that case.
        if (pageList.size() <= 1) {
            llBottom.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }
        // Publishes the tab count, for example "3" for the fallback tabs.
        EpointConfig.set("ejs_key_tab_size", String.valueOf(pageList.size()));
    }

    public void setupViewPager(List<MainPageBean> dataList, int currentTab) {
        // Clamps the requested tab into range. With three pages, -1 and 3 both select tab 0, while
        // 2 is kept. A new adapter is made on each call, and the jump to selectTab is not
        // animated.
        int selectTab = 0;
        if (currentTab < 0 || currentTab > dataList.size() - 1) {
            selectTab = 0;
        } else {
            selectTab = currentTab;
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), dataList);
        pagerContainer.setAdapter(pagerAdapter);
        pagerContainer.setCurrentItem(selectTab, false);
    }

    public void setupBottomBar(List<MainPageBean> dataList, int currentTab) {
        // Selected tabs use the nbbar_bg_blue colour.
        int selectedColor = getResources().getColor(R.color.nbbar_bg_blue);
        createBottomBar(dataList, selectedColor, currentTab);
    }

    /**
     * 创建最底部的按钮
     */
    public void createBottomBar(List<MainPageBean> dataList, int selectedColor, int currentTab) {
        // Replaces any earlier bar. Taps on it go through switchTab, so the login check applies to
        // them.
        bottomTabManager = new MainTabBar(getContext());
        bottomTabManager.setSelectedColor(selectedColor);
        bottomTabManager.bindTabs(llBottom, dataList, new MainTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(final int index) {
                switchTab(index);
            }
        });
        // Highlights currentTab as given, without the range clamp that setupViewPager applies.
        bottomTabManager.selectTab(currentTab);

    }

    /**
     * 点击底部的导航栏修改fragment的切换
     */
    public void switchTab(int tabIndex) {
        if (pageList == null || pageList.size() < 1) {
            showToast(getResources().getString(R.string.data_error));
            return;
        }


        //如果当前tabIndex的item标注有“是需要登录的”，未登录时跳转至统一登陆页面(WebH5)
        MainPageBean tabBean = pageList.get(tabIndex);
        // Only the value "1" for key_isLogin counts as logged in. On this path the pager and
        // currentTab stay unchanged, so the user remains on the tab they were on.
        if (tabBean.isNeedLogin != null && tabBean.isNeedLogin.equals("1")
                && !(EpointConfig.get("key_isLogin").equals("1"))) {


            //先论断模块下，统一登录相关的模块信息是否已经获取
            if (!EpointConfig.get("ejs_key_modules_success").equals("1")) {
                // Without the module list the login page cannot be found, so the tap is refused.
                ToastUtil.show(WSSBMainActivity.this, getResources().getString(R.string.module_get_error));
                return;
            }
            //通过登录模块名查找统一登录页面地址
            String loginUrl = "";
            List<ParamBean> paramBeanList = new ArrayList<>();

            //首先获取Modules，List<ModuleBean>格式下的数据，这是一个List集合
            modules = modules == null ? new ArrayList<ModuleBean>() : modules;
            // Matches modules by the localized login_title string and takes the entry URL and
            // params of the first match.
            for (ModuleBean moduleBean : modules) {
                if (moduleBean.modulename.equals(getResources().getString(R.string.login_title))) {
                    loginUrl = moduleBean.loadBean.h5Enter;
                    paramBeanList = moduleBean.params;
                    break;
                }
            }
            // When no login module is found, the native login screen opens instead.
            if (loginUrl.isEmpty()) {
                startActivity(new Intent(WSSBMainActivity.this, WSSBLoginActivity.class));
                return;
            }

            //启动 WSSBH5LoginActivity，只需传入 pageUrl
            Intent intent = new Intent(WSSBMainActivity.this, WSSBH5LoginActivity.class);
            // A loginUrl that does not start with "http" gets the enter-URL prefix, so
            // "login/index.html" becomes the enter URL followed by login/index.html.
            if (!loginUrl.startsWith("http")) {
                intent.putExtra("pageUrl", EpointConfig.get("ejs_h5-enter-url") + loginUrl);
            } else {
                intent.putExtra("pageUrl", loginUrl);
            }
            startActivity(intent);
        } else {
            // Switches without animation, then records the index in both currentTab and
            // EpointConfig.
            pagerContainer.setCurrentItem(tabIndex, false);
            currentTab = tabIndex;
            //保存当前主页的下标
            EpointConfig.set("ejs_WSSB_Current_Tab_Index", String.valueOf(currentTab));
        }
    }

    @Override
    public void setTipValue(Fragment fragment, Object tipValue) {
        if (bottomTabManager != null) {
            // Maps the fragment to its pager position through the adapter and passes tipValue to
            // the tab at that position.
            bottomTabManager.setTipValue(pagerAdapter.getFragmentPosition(fragment), tipValue);
        }
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void onPagesLoaded(List<MainPageBean> subMenuList, int currentTab) {
        // A null or empty list leaves the screen untouched.
        if (subMenuList != null && subMenuList.size() > 0) {
            // A limit of the page count minus one keeps every page alive; three pages give a limit
            // of 2.
            pagerContainer.setOffscreenPageLimit(subMenuList.size() - 1);
            setupViewPager(subMenuList, currentTab);
            // The bar is built only for two or more pages, matching the hidden bottom strip in
            // buildPages.
            if (subMenuList.size() > 1) {
                setupBottomBar(subMenuList, currentTab);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {

        }
        // Unregisters the receiver that initViews registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onLoginSuccess(Object object) {
        // Marks the module list as fetched and loads it with the argument "1". switchTab refuses
        // login-only tabs until both of these have happened.
        EpointConfig.set("ejs_key_modules_success", "1");
        modules = MenuDataManager.getModules("1");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes through the double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
        }
        return false;
    }

    public void exitOnDoubleBack() {
        // Example: a press at time t shows the exit toast and records t. A second press at t+1500
        // ms finishes the activity, while a press at t+2500 ms shows the toast again and restarts
        // the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtil.show(WSSBMainActivity.this, getResources().getString(R.string.app_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes through the presenter on every return to this screen, including the first one
        // after onCreate.
        presenter.refresh();
    }
}
