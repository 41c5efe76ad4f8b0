/*
 * Splits the modules of menu type "1" into saved favourite cards and the rest. The saved list is a
 * single config string of module names joined by newlines. The constructor reads it and keeps only
 * names that are still among the modules; saveCards writes favCards back in the same format. The
 * page reorders and moves cards in the two returned lists directly, so saveCards stores whatever
 * state those lists are in.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.core.config.EpointConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑卡片：常用卡片为保存过的模块（按保存的顺序），其余模块为其他卡片。页面直接修改返回的两个列表
 */
public class EditCardPresenter implements IEditCard.IPresenter {
    static final String KEY_FAV_CARDS = "key_favCards";

    private final List<CardBean> favCards = new ArrayList<>();
    private final List<CardBean> otherCards = new ArrayList<>();

    public EditCardPresenter() {
        List<String> names = new ArrayList<>();
        for (ModuleBean module : MenuDataManager.getModules("1")) {
            names.add(module.modulename);
        }
        String saved = EpointConfig.get(KEY_FAV_CARDS);
        // An empty or missing setting means no favourites, so every module goes to otherCards.
        List<String> favNames = TextUtils.isEmpty(saved) ? new ArrayList<String>() : Arrays.asList(saved.split("\n"));
        for (String name : favNames) {
            // Saved names whose module is gone are dropped here and vanish at the next save.
            // Example: saved "A\nX" with modules A and B gives favourites [A] and others [B].
            if (names.contains(name)) {
                favCards.add(new CardBean(name));
            }
        }
        for (String name : names) {
            if (!favNames.contains(name)) {
                otherCards.add(new CardBean(name));
            }
        }
    }

    @Override
    public List<CardBean> getFavCards() {
        return favCards;
    }

    @Override
    public List<CardBean> getOtherCards() {
        return otherCards;
    }

    @Override
    public void saveCards() {
        List<String> names = new ArrayList<>();
        for (CardBean card : favCards) {
            names.add(card.cardname);
        }
        // The names are joined with newlines to match the split in the constructor.
        EpointConfig.set(KEY_FAV_CARDS, TextUtils.join("\n", names));
    }
}
