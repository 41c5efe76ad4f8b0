/*
 * Declares the group chat list. The presenter loads groups, applies add, update, rename and
 * removal events and opens a chat on click. The view receives the header list and the matching
 * per-header group lists, then hides its refresh indicator.
 */
package com.quaralia.app.contract;

import java.util.List;
import java.util.Map;

/**
 * 群聊列表
 */
public interface ChatGroupContract {
    interface ChatGroupView {
        void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> childNodes);

        void hideRefresh();
    }

    interface ChatGroupPresenter {
        void start();

        void loadGroups();

        void refreshGroups();

        void handleGroupEvent(String id, String name);

        void addGroup(Map<String, String> info);

        void updateGroup(Map<String, String> info);

        void onGroupClick(int groupPosition, int childPosition);

        void destroy();
    }
}
