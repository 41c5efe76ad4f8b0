/*
 * Card editing screen with two lists: favourite cards, which can be reordered by drag, and the
 * other cards. Both lists come from EditCardPresenter. Tapping a card moves it to the other list,
 * and the tapped view's boolean tag tells which list it came from. The right nav button saves
 * through the presenter and returns RESULT_OK. The left button returns RESULT_CANCELED without
 * saving. start() opens the screen for a result from a fragment.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.CardAdapter;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.presenter.EditCardPresenter;
import com.quaralia.app.widget.modulecard.CardItemTouchCallback;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.recyclerview.RecyclerItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑卡片页
 */
public class EditCardActivity extends FrmBaseActivity implements RecyclerItemListener.OnItemClickListener {

    @BindView(R.id.rv_fav)
    RecyclerView rvFav;

    @BindView(R.id.rv_other)
    RecyclerView rvOther;
    public List<CardBean> favCards;
    public List<CardBean> otherCards;
    private CardAdapter favAdapter;
    private CardAdapter otherAdapter;
    public static int favMaxCount = 3;
    private IEditCard.IPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_card_activity);
        presenter = new EditCardPresenter();
        initViews();
    }

    public void initViews() {
        setTitle(getString(R.string.card_edit_title));
        pageControl.getNavBar().resetButtons();
        // The nav bar is reset first, so the right button shows only the finish text and the back
        // button reads cancel.
        getNavBarHolder().rightButtons[0].setText(getString(R.string.finish));
        getNavBarHolder().rightButtons[0].setVisibility(View.VISIBLE);

        getNavBarHolder().nbBack.setText(getString(R.string.cancel));
        getNavBarHolder().nbBack.setVisibility(View.VISIBLE);


        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);

        // The adapters below wrap these same list objects. Moves made in onItemClick therefore
        // show up after notifyDataSetChanged.
        otherCards = presenter.getOtherCards();
        favCards = presenter.getFavCards();
        favAdapter = new CardAdapter(pageControl.getContext(), favCards, true);
        favAdapter.setOnItemClickListener(this);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager favLayoutManager = new LinearLayoutManager(this);
        favLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFav.setLayoutManager(favLayoutManager);
        rvFav.setAdapter(favAdapter);

        otherAdapter = new CardAdapter(pageControl.getContext(), otherCards, false);
        otherAdapter.setOnItemClickListener(this);
        rvOther.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager otherLayoutManager = new LinearLayoutManager(this);
        otherLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOther.setLayoutManager(otherLayoutManager);
        rvOther.setAdapter(otherAdapter);

        // Drag handling is attached only to the favourite list. It works on favCards through
        // favAdapter.
        ItemTouchHelper.Callback callback = new CardItemTouchCallback(
                new ArrayList<CardBean>(), favCards, favAdapter, 2
        );
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvFav);
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        // Cards are saved before the result is set, and the result is set before finish, so the
        // starting fragment receives RESULT_OK.
        presenter.saveCards();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The tag must be a Boolean, or the cast fails. If it is true, position indexes favCards
        // and the card moves to the end of otherCards; otherwise it moves the other way. For
        // example, tapping position 1 of favourites [A,B,C] leaves [A,C] and appends B to the
        // others. Both adapters are refreshed because both lists change.
        boolean isDelete = (boolean) view.getTag();
        if (isDelete) {
            CardBean cardBean = favCards.get(position);
            favCards.remove(position);
            otherCards.add(cardBean);
        } else {
            CardBean cardBean = otherCards.get(position);
            otherCards.remove(position);
            favCards.add(cardBean);
        }
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();

    }

    /**
     * Started from a fragment so that the result comes back to that fragment's onActivityResult
     * under requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditCardActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

}
