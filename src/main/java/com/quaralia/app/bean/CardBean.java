/*
 * Holds one card's display name, the only text CardAdapter shows for a row.
 */
package com.quaralia.app.bean;

/**
 * 首页卡片，对应一个模块
 */
public class CardBean {
    public String cardname;

    public CardBean(String cardname) {
        this.cardname = cardname;
    }
}
