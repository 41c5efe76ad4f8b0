/*
 * Declares loading the message types and setting one type's no-disturb flag by its list position,
 * with the view showing the types as maps.
 */
package com.quaralia.app.contract;

import java.util.List;
import java.util.Map;

/**
 * 新消息通知
 */
public interface NotificationSettingContract {
    interface NotificationSettingView {
        void showMsgTypes(List<Map<String, Object>> typeList);
    }

    interface NotificationSettingPresenter {
        void loadMsgTypes();

        void setMsgNoDisturb(boolean noDisturb, int position);

        void onDestroy();
    }
}
