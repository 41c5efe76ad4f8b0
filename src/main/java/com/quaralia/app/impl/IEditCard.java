/*
 * Declares card editing as two card lists, favourites and others, and a save of their current
 * state.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.CardBean;

import java.util.List;

/**
 * 编辑卡片
 */
public interface IEditCard {
    interface IPresenter {
        List<CardBean> getFavCards();

        List<CardBean> getOtherCards();

        void saveCards();
    }
}
