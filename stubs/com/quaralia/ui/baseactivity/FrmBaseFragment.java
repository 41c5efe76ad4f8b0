// Stand-in for the framework's base fragment: the page control's nav bar over the content, with
// ButterKnife binding. Argument pageStyle -1 means the page draws no nav bar.
package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.PageControl;

public class FrmBaseFragment extends Fragment implements NavBar.Listener {
    protected PageControl pageControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageControl = new PageControl(getActivity(), this);
        if (getArguments() != null && getArguments().getInt("pageStyle") == -1) {
            pageControl.hideNbBar();
        }
        return pageControl.getRootView();
    }

    public void setLayout(int layoutId) {
        pageControl.setContent(layoutId);
        ButterKnife.bind(this, pageControl.getRootView());
    }

    public View findViewById(int id) {
        return pageControl.getRootView().findViewById(id);
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNbBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int position) {
    }
}
