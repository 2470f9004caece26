/*
 * Drives the chat screens against the backend and ImServer delivery. Users are made by phone login
 * plus a profile update, and messages are delivered straight into IM conversations. Activities are
 * opened with Robolectric and checked through their views and the intents they start. Every opened
 * activity is recorded so that close tears it down after each test, and each test uses its own
 * phone numbers on the shared backend.
 */
package com.selvatro.sample.ui.chats;

import static com.selvatro.sample.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Signer;

import com.google.gson.JsonObject;
import com.selvatro.sample.R;
import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.chats.tim.ILoginView;
import com.selvatro.sample.ui.chats.tim.PojoLoginPresenter;
import com.selvatro.sample.ui.common.ui.WebViewActivity;
import com.selvatro.sample.ui.discover.ui.LikeActivity;
import com.selvatro.sample.ui.login.ui.LoginActivity;
import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.view.eventbus.EventBusUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    private static final String ICON = "file:///android_asset/temp_icon.png";
    /**
     * Controllers of every activity built through open; close takes each through pause, stop and
     * destroy so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** A user made through the backend's login and profile update: {userId, token, status}. */
    private static JsonObject user(String phone, String nick) {
        JsonObject s = TestSupport.login(phone);
        TestSupport.post("woods/user/info/update", s.get("token").getAsString(), "nickName", nick,
                "headPhoto", "http://localhost/" + nick + ".png");
        return s;
    }

    private static String id(JsonObject session) {
        return session.get("userId").getAsString();
    }

    private static void text(String from, String to, String text) {
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        ImServer.deliver(from, to, e);
    }

    /** The IM login as HomeFragment makes it, with the signature the backend issues. */
    private static void imLogin(String userId) {
        // A one-element array lets the anonymous listener report success to the waiting lambda.
        boolean[] done = {false};
        new PojoLoginPresenter(new ILoginView() {
            @Override
            public void onLoginSuccess(Object res) {
                done[0] = true;
            }

            @Override
            public void onLoginFail(String module, int errCode, String errMsg) {
                fail(errMsg);
            }
        }).imLoginForDev(userId, Signer.sign("im:" + userId), false);
        // Blocks until the success callback has run on the main looper; a failed login fails the
        // test at once.
        TestSupport.waitFor(() -> done[0]);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The tabs of a signed-in user after the IM login HomeFragment makes, its 39313 and the 500 ms reload. */
    private TabActivity tabs(String me) {
        // Follows the steps in the order the comment gives, then advances 500 ms of looper time so
        // the delayed reload runs.
        TabActivity tab = open(TabActivity.class, null);
        imLogin(me);
        EventBusUtils.sendMessageEvent(39313, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return tab;
    }

    /**
     * One string per conversation, holding peer id, title and icon URL separated by spaces, in the
     * adapter's order.
     */
    private static List<String> rows(SessionPanel panel) {
        List<String> rows = new ArrayList<>();
        for (SessionInfo s : panel.getSessionAdapter().getDataSource()) {
            rows.add(s.getPeer() + " " + s.getTitle() + " " + s.getIconUrl());
        }
        return rows;
    }

    private static String shown(View v) {
        // A text view contributes its text whatever its own visibility; only groups are checked
        // for being visible.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Four conversations are delivered, one from the user to themself. The expected list drops the
     * own id and shows the rest newest first, the reverse of delivery, with nicknames for real
     * users and fixed titles for the fixed ids.
     */
    @Test
    public void conversationsShowPeersByNameWithoutTheOwnIdAndOpenTheChat() {
        JsonObject bob = user("13900008102", "Bob");
        String me = TestSupport.signIn(user("13900008101", "Ann"));
        text(me, me, "note to self");
        text("3", me, "service");
        text("woodsAdmin", me, "welcome");
        text(id(bob), me, "hi");
        TabActivity tab = tabs(me);
        SessionPanel panel = tab.findViewById(R.id.session_panel);
        // Titles arrive with the peer's profile, so the test waits until the top row reads Bob.
        TestSupport.waitFor(() -> "Bob".equals(panel.getSessionAdapter().getItem(0).getTitle()));
        assertEquals(Arrays.asList(id(bob) + " Bob http://localhost/Bob.png", "woodsAdmin 系统消息 " + ICON,
                "3 客服1号 " + ICON), rows(panel));

        panel.performItemClick(panel.getChildAt(0), 0, 0);
        Intent chat = next(tab, ChatActivity.class);
        assertEquals(id(bob), chat.getStringExtra("INTENT_DATA"));
        assertEquals("Bob", chat.getStringExtra("INTENT_NICKNAME"));
        assertEquals("http://localhost/Bob.png", chat.getStringExtra("INTENT_AVATOR"));
    }

    @Test
    public void chatFromTheMatchScreenSendsATextThePeerSeesAfterLoggingIn() {
        JsonObject cid = user("13900008202", "Cid");
        String me = TestSupport.signIn(user("13900008201", "Dee"));
        TabActivity tab = tabs(me);
        LikeActivity like = open(LikeActivity.class, new Intent().putExtra("extOtherUserID", id(cid))
                .putExtra("extOtherNickname", "Cid").putExtra("extOtherAvator", "http://localhost/Cid.png"));
        // The click's work is posted to the main thread, so the looper is idled before the started
        // chat is looked up.
        like.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity chat = open(ChatActivity.class, next(like, ChatActivity.class));
        C2CChatPanel panel = chat.findViewById(R.id.chat_panel);
        // Child 1 of the title bar holds the title and child 0 is the back control used below.
        assertEquals("Cid", ((TextView) panel.getTitleBar().getChildAt(1)).getText().toString());
        ((EditText) chat.findViewById(R.id.tim_input)).setText("hello Cid");
        chat.findViewById(R.id.tim_send).performClick();
        assertTrue(shown(panel).contains("hello Cid"));
        panel.getTitleBar().getChildAt(0).performClick();
        assertTrue(chat.isFinishing());

        // Back on the Chats tab, the new conversation is named.
        tab.findViewById(R.id.radio_2).performClick();
        SessionPanel sessions = tab.findViewById(R.id.session_panel);
        TestSupport.waitFor(() -> rows(sessions).contains(id(cid) + " Cid http://localhost/Cid.png"));

        // The peer logs in and finds the text in the chat with this user.
        imLogin(id(cid));
        ChatActivity peer = open(ChatActivity.class, new Intent().putExtra("INTENT_DATA", me).putExtra("INTENT_NICKNAME", "Dee"));
        assertTrue(shown(peer.findViewById(R.id.chat_panel)).contains("hello Cid"));
    }

    /**
     * Each case holds a peer id, the expected title and whether the input shows; the nickname
     * extra is the id itself, so the expected title can't come from the extra.
     */
    @Test
    public void fixedAccountsChatsHaveFixedTitlesAndOnlyTheServiceAccountsTakeInput() {
        String[][] cases = {{"woodsAdmin", "系统消息", "false"}, {"woodsAdminForAct", "活动消息", "false"},
                {"3", "客服1号", "true"}, {"4", "客服2号", "true"}};
        for (String[] c : cases) {
            ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("INTENT_DATA", c[0]).putExtra("INTENT_NICKNAME", c[0]));
            C2CChatPanel panel = chat.findViewById(R.id.chat_panel);
            assertEquals(c[1], ((TextView) panel.getTitleBar().getChildAt(1)).getText().toString());
            assertEquals(c[0], Boolean.parseBoolean(c[2]), chat.findViewById(R.id.tim_input).isShown());
        }
    }

    /**
     * A custom element from woodsAdminForAct with an openUrl in its JSON ext and the description
     * as title; idling runs whatever the delivery posted.
     */
    private static void push(String to, String url) {
        TIMCustomElem e = new TIMCustomElem();
        e.setExt(("{\"openUrl\":\"" + url + "\"}").getBytes());
        e.setDesc("News");
        ImServer.deliver("woodsAdminForAct", to, e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One unread text shows the red dot, and opening that chat hides it. A pushed https link
     * starts WebViewActivity titled from the description, while a javascript: link starts nothing.
     */
    @Test
    public void unreadTotalTogglesTheRedDotAndAPushedWebLinkOpens() {
        JsonObject eve = user("13900008302", "Eve");
        String me = TestSupport.signIn(user("13900008301", "Fay"));
        TabActivity tab = tabs(me);
        View dot = tab.findViewById(R.id.view_red);
        SessionPanel panel = tab.findViewById(R.id.session_panel);
        text(id(eve), me, "hey");
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE
                && rows(panel).contains(id(eve) + " Eve http://localhost/Eve.png"));
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        open(ChatActivity.class, next(tab, ChatActivity.class));
        TestSupport.waitFor(() -> dot.getVisibility() == View.GONE);

        push(me, "https://localhost/news");
        Intent web = next(tab, WebViewActivity.class);
        assertEquals("News", web.getStringExtra("extTitle"));
        WebViewActivity page = open(WebViewActivity.class, web);
        assertEquals("https://localhost/news", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        while (shadowOf(tab).getNextStartedActivity() != null) continue;
        push(me, "javascript:alert(1)");
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    /**
     * Asked as Gus about Hal, two fixed ids and Gus himself, the backend answers Hal alone. The
     * same request with the token "ended" gets code 2005.
     */
    @Test
    public void peerInfoAnswersOnlyOtherUsersInTheOrderAsked() {
        JsonObject gus = user("13900008401", "Gus"), hal = user("13900008402", "Hal");
        String token = gus.get("token").getAsString();
        JsonObject r = TestSupport.post("woods/user/getUserInfoForIm", token, "userIds",
                id(hal) + ",woodsAdmin,3," + id(gus));
        assertEquals("[{\"userId\":" + id(hal) + ",\"headPhoto\":\"http://localhost/Hal.png\",\"nickName\":\"Hal\"}]",
                r.get("data").toString());
        assertEquals("2005", TestSupport.code("woods/user/getUserInfoForIm", "ended", "userIds", id(hal)));
    }

    @Test
    public void anEndedLoginOnTheConversationListLeadsToTheLoginScreen() {
        JsonObject ivy = user("13900008502", "Ivy");
        String me = TestSupport.signIn(user("13900008501", "Jo"));
        // Logs the same phone in again through the backend after signIn stored the first session.
        // Loading the tabs with the stored token is then expected to give the toast and start
        // LoginActivity.
        TestSupport.login("13900008501");
        text(id(ivy), me, "hi");
        TabActivity tab = tabs(me);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
