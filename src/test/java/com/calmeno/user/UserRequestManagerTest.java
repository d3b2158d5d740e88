package com.calmeno.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calmeno.common.commonutils.SpUtils;
import com.calmeno.huomao.bean.ResponseBean;
import com.calmeno.stubs.ApiServer;
import com.calmeno.user.callback.UserBeanCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account requests through UserRequestManager, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This list also receives the MessageCallback's failure texts, so a test can assert success or
     * failure the same way.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UserRequestManager manager = new UserRequestManager(context, answers::add);
    /**
     * Records only the response code, e.g. "100".
     */
    private final UserBeanCallback code = result -> answers.add(result.getCode());

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Lets the request run and returns what reached a callback (or the MessageCallback). */
    private Object answer() {
        return answer(10000);
    }

    private Object answer(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Idles the main looper in 20 ms steps until something arrives or the time runs out. On
        // timeout the method returns null.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return answers.isEmpty() ? null : answers.remove(0);
    }

    @Test
    public void passwordLoginStoresTheUserAndWrongOneTellsWhy() {
        // A wrong password reaches the MessageCallback as its text, not the login callback.
        manager.requestLoginByPassword(null, null, "tester", "nope", null, answers::add);
        assertEquals("wrong username or password", answer());
        manager.requestLoginByPassword(null, null, "tester", "secret", null, login -> answers.add(login.getUid()));
        assertEquals("1001", answer());
        // A successful login stores the uid, the phone and a 32-character access token in SpUtils
        // preferences.
        assertEquals("1001", SpUtils.getString(context, "uid"));
        assertEquals("13800000001", SpUtils.getString(context, "phone"));
        assertEquals(32, SpUtils.getString(context, "Access_token").length());

        manager.requestLoginByPhone("s", "c", "v", "gt", "13800000002", login -> answers.add(login.getUid()));
        assertEquals("1002", answer());
        // A wrong captcha also ends up as a message, not as a code.
        manager.requestLoginWithCaptcha("13800000001", null, null, null, null, "1111", null, null, null, code);
        assertEquals("wrong verification code", answer());
    }

    @Test
    public void offlineRequestsGiveTheNoNetworkText() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request is answered with the no_net string.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.requestFeedback("tester", "secret", null, null, "t", "d", null, null, code);
        assertEquals(context.getString(com.calmeno.common.R.string.no_net), answer());
    }

    @Test
    public void bindingIsKeptPerAccount() {
        manager.requestBindAccount("viewer", "letmein", null, null, "qq-77", "qq", code);
        assertEquals("100", answer());
        manager.requestBindAccount("viewer", "letmein", null, null, "qq-78", "qq", code);
        assertEquals("102", answer());
        manager.requestUnbindAccount(null, null, "viewer", "letmein", null, "qq", code);
        assertEquals("100", answer());
        manager.requestBindPhone("viewer", "letmein", null, null, "13900000003", "0000", null, code);
        assertEquals("101", answer());
        manager.requestBindPhone("viewer", "letmein", null, null, "13900000003", "8080", null, code);
        assertEquals("100", answer());
    }

    @Test
    public void profileAndSettingsAreStored() {
        // The avatar upload returns the profile and stores the avatar URL and noble level 3.
        manager.requestUploadAvatar("a.png", "http://img.example/a.png", "tester", "secret", null, null, null,
                info -> answers.add(info.getData().getNickname()));
        assertEquals("Tester", answer());
        assertEquals("http://img.example/a.png", SpUtils.getString(context, "avatar"));
        assertEquals(3, SpUtils.getInt(context, "NOBLE_LEVEL"));

        manager.requestSettings("tester", "secret", null, null, null, "danmu", "off", null,
                session -> answers.add(session.getUid()));
        assertEquals("1001", answer());
        assertEquals("1001", SpUtils.getString(context, "uid"));
        // With the wrong password, the callback still runs with a null uid, which String.valueOf
        // turns into "null".
        manager.requestSettings("tester", "wrong", null, null, null, "danmu", "off", null,
                session -> answers.add(String.valueOf(session.getUid())));
        assertEquals("null", answer());
    }

    @Test
    public void listsFollowTheAccount() {
        manager.requestFollowList(null, null, "tester", "secret", null, null, null, null, null,
                items -> answers.add(items.size()));
        assertEquals(2, answer());
        // Removing item 9001 from the follows takes the follow list from 2 items to 1.
        manager.requestRemovePagedItem(null, null, "9001", "follows", null, null, "tester", "secret", null, null, code);
        assertEquals("100", answer());
        manager.requestFollowList(null, null, "tester", "secret", null, null, null, null, null,
                items -> answers.add(items.size()));
        assertEquals(1, answer());
        manager.requestFansList(null, null, "tester", "secret", null, null, "5", null, null, null,
                result -> answers.add(result.getMessage()));
        assertEquals("1 items", answer());
        // Wrong credentials make the user info request fail with a message.
        manager.requestUserInfo(null, null, null, null, "9001,9002", "nobody", "x", null, null,
                records -> answers.add(records.size()));
        assertEquals("wrong username or password", answer());
    }

    @Test
    public void feedbackAndStatus() {
        // Feedback with an empty description gives 101, and with text it gives 100.
        manager.requestFeedback("tester", "secret", null, null, "Lag", "", null, null, code);
        assertEquals("101", answer());
        manager.requestFeedback("tester", "secret", null, null, "Lag", "The stream stutters", null, null, code);
        assertEquals("100", answer());
        manager.requestStatus(null, null, "9001", "101", login -> answers.add(login.getMessage()));
        assertEquals("live", answer());
        // Room 104 of 9004 is not live, and that text lands in answers.
        manager.requestStatus(null, null, "9004", "104", login -> answers.add(login.getMessage()));
        assertEquals("the room is not live", answer());
    }

    @Test
    public void releaseDropsPendingAnswers() {
        manager.requestFeedback("tester", "secret", null, null, "Lag", "Stutters", null, null, code);
        // release is called straight after sending, so nothing reaches answers within 1.5 s.
        manager.release();
        assertNull(answer(1500));
    }
}
