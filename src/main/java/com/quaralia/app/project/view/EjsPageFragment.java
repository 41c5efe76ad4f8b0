/*
 * Builds an EjsFragment from an EJSBean and picks nav-bar handling by page URL. Pages whose URL
 * contains the personal-center index path get pageStyle -1 in their arguments and skip nav-bar
 * setup in onActivityCreated. Every other page applies and refreshes its nav bar once the activity
 * exists.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EjsFragment;

/**
 * EJS 页面 Fragment
 */

public class EjsPageFragment extends EjsFragment {

    public EjsPageFragment() {
    }

    public static EjsPageFragment newInstance(EJSBean ejsBean) {
        EjsPageFragment fragment = new EjsPageFragment();

        Bundle args = new Bundle();
        // The same substring test is repeated in onActivityCreated, so the style flag and the
        // skipped nav-bar setup stay paired only while both checks match.
        if (ejsBean.pageUrl.contains("personcenter/my_index.html")) {
            args.putInt("pageStyle", -1);
        }
        args.putSerializable("bean", ejsBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!getBean().pageUrl.contains("personcenter/my_index.html")) {
            getPage().getNavBar().apply();
            getPage().getNavBar().refresh();
        }
    }

}
