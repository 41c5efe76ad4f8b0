/*
 * Robolectric tests for contact browsing, contact details, search, group chats, the my-computer
 * chat and the message list. Fragments are hosted the way the app hosts its pages, inside
 * FrmFragmentActivity, and `host` keeps that activity so a test can read what the fragment
 * started. Opening a chat is checked by the last entry of the stub's "chats" array. Lists are also
 * driven by posting MsgEvent on EventBus, and the assertions right after each post expect the list
 * to be updated by the time post returns.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.data.MenuDataManager;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.view.ChatDeviceFragment;
import com.quaralia.app.view.ChatGroupFragment;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.ContactFragment;
import com.quaralia.app.view.MessageFragment;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.core.config.EpointConfig;
import com.quaralia.core.receiver.MsgEvent;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stub.StubData;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.widget.WaterMarkDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactsChatsTest {
    /**
     * Activity from the latest show() call. Each call replaces it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        TestEnv.login("zhangsan", "123456");
    }

    /** Shows the fragment in the framework's page container, as the app's pages are shown. */
    private <T extends Fragment> T show(T fragment) {
        // Passes the fragment's class name and arguments. The returned fragment is the instance
        // the activity created, so the one passed in only supplies its class and args, and the
        // cast is unchecked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra("fragment", fragment.getClass().getName()).putExtra("args", fragment.getArguments());
        FrmFragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        host = activity;
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void tap(RecyclerView list, int position) {
        // Idles the main looper for 50 ms so pending list updates settle.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // click then throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TestEnv.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest stub chat. If "chats" is empty, get(-1) throws.
     */
    private static JsonObject lastChat() {
        JsonArray chats = StubData.load().getAsJsonArray("chats");
        return chats.get(chats.size() - 1).getAsJsonObject();
    }

    /**
     * Builds a map from key/value pairs, where keys must be Strings. An odd count of arguments
     * throws on the missing last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void contactsBrowseUnitsAndOpenAUser() {
        ContactFragment page = show(ContactFragment.newInstance(0));
        RecyclerView crumbs = page.getView().findViewById(R.id.orientation_rv);
        RecyclerView list = page.getView().findViewById(R.id.vertical_rv);
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.swipeRefreshLayout);
        // The root shows one unit once loading ends. Two taps go down two levels, so the
        // breadcrumb holds three entries, and row 1 at that level is a user whose detail is
        // started with userguid u-004.
        assertTrue(!refresh.isRefreshing() && list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        tap(list, 0);
        assertEquals(3, crumbs.getAdapter().getItemCount());
        assertEquals("张三", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        tap(list, 1);
        assertEquals("u-004", shadowOf(host).getNextStartedActivity().getStringExtra("userguid"));
        // While the list is refreshing, taps start nothing. onRefresh reloads this level into two
        // rows.
        refresh.setRefreshing(true);
        tap(list, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        page.onRefresh();
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping crumb 0 goes back to the root and cuts the breadcrumb to one entry.
        tap(crumbs, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, crumbs.getAdapter().getItemCount());

        tap(list, 0);
        // After one level down, event 4098 shows three rows, and REFRESH_CONTACT brings the list
        // back to the root's single row.
        EventBus.getDefault().post(new MsgEvent(4098, null));
        assertEquals(3, list.getAdapter().getItemCount());
        EventBus.getDefault().post(new MsgEvent(ContactDetailPresenter.REFRESH_CONTACT, null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void contactDetailShowsInfoAndMenu() {
        Activity from = Robolectric.setupActivity(Activity.class);
        ContactDetailActivity.go(from, "u-001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The detail page is built from the intent that go() recorded. The info area uses a
        // WaterMarkDrawable background and shows five rows, found by tag.
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals("张三", text(page.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(page.findViewById(R.id.info_water).getBackground() instanceof WaterMarkDrawable);
        LinearLayout info = page.findViewById(R.id.ll_infocontainer);
        assertEquals(5, info.getChildCount());
        assertEquals("zhangsan@example.com", text(info.findViewWithTag("email"), R.id.tv_tips));
        LinearLayout menu = page.findViewById(R.id.ll_menucontainer);
        // Menu item 0 dials the mobile, item 1 sends with ACTION_SENDTO, and item 2 opens a chat
        // recorded with sequenceid 1001.
        TestEnv.click(menu.getChildAt(0));
        assertEquals("tel:13800000001", shadowOf(page).getNextStartedActivity().getDataString());
        TestEnv.click(menu.getChildAt(1));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        TestEnv.click(menu.getChildAt(2));
        assertEquals("1001", lastChat().get("sequenceid").getAsString());
        TestEnv.click(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());

        // An intent carrying only sequenceid 1002 also loads a contact, so the page accepts a
        // sequence id in place of a user guid.
        intent = new Intent(page, ContactDetailActivity.class).putExtra("sequenceid", "1002");
        page = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals("李四", text(page.getWindow().getDecorView(), R.id.tv_name));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchModulesAndUsers() {
        // Saving the stub JSON as menu data gives the module list its two entries.
        MenuDataManager.save(StubData.load().toString());
        Activity from = Robolectric.setupActivity(Activity.class);
        // The trailing 1 given to go() comes back out as isOffline=1 on the contact intent.
        SearchActivity.go(from, true, 1);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView modules = page.findViewById(R.id.rv_module);
        assertEquals(2, modules.getAdapter().getItemCount());

        // A query with a match hides the prompt, shows one result under a counted title, and
        // tapping that result saves the query to search_history.
        page.onSearch("张");
        assertEquals(View.GONE, page.findViewById(R.id.prompt_parent_view).getVisibility());
        RecyclerView results = page.findViewById(R.id.rv_result);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("联系人（1）", text(page.findViewById(R.id.ll_result_title), R.id.tv_resultTitle));
        tap(results, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("u-001", detail.getStringExtra("userguid"));
        assertEquals(1, detail.getIntExtra("isOffline", 0));
        assertEquals("张", EpointConfig.get("search_history"));

        // A query with no match hides the title and shows the text view next to the results.
        // onSearchClose brings the prompt back.
        page.onSearch("无此人");
        assertEquals(View.GONE, page.findViewById(R.id.ll_result_title).getVisibility());
        TextView empty = (TextView) ((android.view.ViewGroup) results.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", empty.getText().toString());
        page.onSearchClose();
        assertEquals(View.VISIBLE, page.findViewById(R.id.prompt_parent_view).getVisibility());

        // Module row 1 opens a page under the h5 entry url and finishes the search page.
        tap(modules, 1);
        Intent module = shadowOf(page).getNextStartedActivity();
        assertEquals(EpointConfig.get("ejs_h5-enter-url") + "policy/policy_search.html", ((EJSBean) module.getSerializableExtra("bean")).pageUrl);
        assertTrue(page.isFinishing());
    }

    @Test
    public void groupChatsFollowTheirEvents() {
        ChatGroupFragment page = show(ChatGroupFragment.newInstance());
        ExpandableListView groups = page.getView().findViewById(R.id.elv);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        // Group 1, child 0 opens the chat g-002.
        page.onChildClick(groups, null, 1, 0, 0);
        assertEquals("g-002", lastChat().get("sequenceid").getAsString());

        // Event 8195 renames g-001 using the "type" value, and 8194 removes g-002's group, leaving
        // one. 8197 adds g-3 as a second child of group 0 and 8196 renames it. 8448 with that
        // action reloads back to two groups.
        EventBus.getDefault().post(new MsgEvent(8195, map("id", "g-001", "type", "新名字")));
        assertEquals("新名字", ((Map<?, ?>) groups.getExpandableListAdapter().getChild(0, 0)).get("groupname"));
        EventBus.getDefault().post(new MsgEvent(8194, map("id", "g-002")));
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        EventBus.getDefault().post(new MsgEvent(8197, map("info", map("groupid", "g-3", "groupname", "新群", "type", "我创建的群"))));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        EventBus.getDefault().post(new MsgEvent(8196, map("info", map("groupid", "g-3", "groupname", "改名群"))));
        assertEquals("改名群", ((Map<?, ?>) groups.getExpandableListAdapter().getChild(0, 1)).get("groupname"));
        EventBus.getDefault().post(new MsgEvent(8448, map("action", "com.qim.im.getAllGroupsDone")));
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());

        ((SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // While refreshing, a child click adds no chat.
        int chats = StubData.load().getAsJsonArray("chats").size();
        page.onChildClick(groups, null, 0, 0, 0);
        assertEquals(chats, StubData.load().getAsJsonArray("chats").size());
    }

    @Test
    public void myComputerChatsThroughQimOrCcim() {
        ChatDeviceFragment page = show(ChatDeviceFragment.newInstance());
        // The fragment's first child view is hidden.
        assertEquals(View.GONE, ((ViewGroup) page.getView()).getChildAt(0).getVisibility());
        // By default the computer row opens a chat with usertype 7 through the ccim provider. Once
        // that provider is removed, the tap only gives a not-found toast.
        TestEnv.click(page.getView().findViewById(R.id.ll_computer));
        assertEquals("7", lastChat().get("usertype").getAsString());
        assertEquals("1001", lastChat().get("sequenceid").getAsString());
        PluginManager.getInstance().getPluginMap().remove("ccim.provider");
        TestEnv.click(page.getView().findViewById(R.id.ll_computer));
        assertEquals("未找到插件: ccim.provider.openNewPage", ShadowToast.getTextOfLatestToast());
        // With modules set to qim, the tap adds a new chat record without the ccim provider.
        EpointConfig.set("modules", "qim");
        int chats = StubData.load().getAsJsonArray("chats").size();
        TestEnv.click(page.getView().findViewById(R.id.ll_computer));
        assertEquals(chats + 1, StubData.load().getAsJsonArray("chats").size());
    }

    @Test
    @Config(qualifiers = "w411dp-h915dp")
    public void messagesPageRefreshAndOpen() {
        MessageFragment page = show(MessageFragment.newInstance(0, "办件通知", "t-001"));
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // the first 10 rows fit the screen, so the next page loads without a scroll
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Event 16640 with init=1 reloads the list down to its first ten rows.
        EventBus.getDefault().post(new MsgEvent(16640, map("init", 1)));
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Tapping the first message opens its detail page. It also sets isread to "1" in the stub
        // and makes the row's unread dot INVISIBLE.
        tap(list, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), open.getComponent().getClassName());
        assertTrue(((EJSBean) open.getSerializableExtra("bean")).pageUrl.endsWith("message/detail.html?id=m-01"));
        assertEquals("1", StubData.load().getAsJsonArray("messages").get(0).getAsJsonObject().get("isread").getAsString());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_unread).getVisibility());

        // A type with no messages leaves the list empty.
        MessageFragment none = show(MessageFragment.newInstance(0, "无", "t-999"));
        assertEquals(0, ((RecyclerView) none.getView().findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
