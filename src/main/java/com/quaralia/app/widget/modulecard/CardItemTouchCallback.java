/*
 * Lets the user reorder cards by long-press dragging in a RecyclerView, swapping entries of the
 * card list the adapter shows. Cards found in fixedCards report no movement flags, so
 * ItemTouchHelper never starts a drag on them. The adapter must read from the same cards list that
 * is passed here, or the moves will not match what is shown.
 */
package com.quaralia.app.widget.modulecard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.app.bean.CardBean;

import java.util.Collections;
import java.util.List;

/**
 * 拖动排序卡片：fixedCards 中的卡片不能拖动；spanCount 大于 1 时（宫格）也可以左右拖动
 */
public class CardItemTouchCallback extends ItemTouchHelper.Callback {
    private final List<CardBean> fixedCards;
    private final List<CardBean> cards;
    private final RecyclerView.Adapter adapter;
    private final int spanCount;

    public CardItemTouchCallback(List<CardBean> fixedCards, List<CardBean> cards, RecyclerView.Adapter adapter, int spanCount) {
        this.fixedCards = fixedCards;
        this.cards = cards;
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // contains uses CardBean.equals, so a fixed card is matched by equality, not only by the
        // same reference.
        if (fixedCards.contains(cards.get(viewHolder.getAdapterPosition()))) {
            return 0;
        }
        // With spanCount 1 only up and down are allowed; with spanCount 4 the flags also include
        // left and right, for a grid.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | (spanCount > 1 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // Swaps exactly two entries. ItemTouchHelper calls this as the dragged item passes each
        // target, so a long drag is a series of swaps.
        Collections.swap(cards, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe flags are 0 in getMovementFlags, so no swipe starts and this is never reached.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
