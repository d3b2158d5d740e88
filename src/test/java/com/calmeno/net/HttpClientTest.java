/*
 * Sends real requests through HttpClient to ApiServer, using the URLs from ApiUrls and parameters
 * signed the way the app signs them, then parses the replies into the app's beans with JsonUtils.
 * The call helper turns the callback into a returned string by idling the main looper until an
 * answer arrives. The params helper builds timestamped parameters and adds the token last. The
 * tests cover a paged GET, the login codes for wrong and right passwords, and subscribing as a
 * toggle.
 */
package com.calmeno.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmeno.dto.LiveBean;
import com.calmeno.dto.LoginReturnBean;
import com.calmeno.dto.SubscribeBean;
import com.calmeno.dto.SubscribeResultBean;
import com.calmeno.stubs.ApiServer;
import com.calmeno.util.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import java.time.Duration;
import java.util.Map;

/** The app's requests, through HttpClient and its own host names, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /**
     * Returns the body on success, or "error: " plus the exception on failure, so a failed call
     * surfaces in the parse or assertion that follows.
     */
    private static String call(boolean post, String url, Map<String, String> params) {
        // A one-element array is used because the anonymous callback can only write through an
        // effectively final reference.
        final String[] answer = new String[1];
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answer[0] = "error: " + ex;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        if (post) {
            HttpClient.post(url, params, callback);
        } else {
            HttpClient.get(url, params, callback);
        }
        long end = System.currentTimeMillis() + 10000;
        // The callbacks are delivered on the main looper, so it is idled in 20 ms steps. If no
        // answer arrives within 10000 ms, null is returned.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return answer[0];
    }

    /**
     * Arguments alternate key and value, so an odd count would throw at the missing value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = RequestParams.buildTimeParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The token is computed over all the other parameters, so it must be added after them.
        params.put("token", RequestParams.generateToken(RuntimeEnvironment.getApplication(), params));
        return params;
    }

    @Test
    public void getIsParsedIntoItsBean() {
        // Page 2 of the channel list holds two rooms, reports 2 pages in all, and its first room
        // is 302.
        LiveBean live = JsonUtils.fromJson(call(false, ApiUrls.getChannelPageUrl(), params("page", "2")),
                LiveBean.class);
        assertEquals(2, live.getData().getAllPage());
        assertEquals(2, live.getData().getList().size());
        assertEquals("302", live.getData().getList().get(0).getCid());
        assertEquals("Hearthstone", live.getData().getList().get(0).getGname());
    }

    @Test
    public void loginWithAWrongPasswordAnswersTheFailureCode() {
        // The password goes through AppInfo.encrypt, as the login form does. A wrong one gives
        // code 101, and the right one gives code 100 with uid 1001.
        LoginReturnBean wrong = JsonUtils.fromJson(call(true, ApiUrls.getLoginUrl(),
                params("username", "tester", "passwd", AppInfo.encrypt("guess"))), LoginReturnBean.class);
        assertEquals("101", wrong.getCode());
        LoginReturnBean right = JsonUtils.fromJson(call(true, ApiUrls.getLoginUrl(),
                params("username", "tester", "passwd", AppInfo.encrypt("secret"))), LoginReturnBean.class);
        assertEquals("100", right.getCode());
        assertEquals("1001", right.getUid());
    }

    @Test
    public void subscribingToggles() {
        // The same map is sent twice, with mp_openid signed from the uid. The first call
        // subscribes uid 1002 to room 301, and the second answers a different message and cancels
        // it.
        Map<String, String> toggle = params("channel_id", "301", "uid", "1002", "mp_openid", RequestParams.sign("1002"));
        assertEquals("订阅成功！", JsonUtils.fromJson(call(false, ApiUrls.getDoSubscribeUrl(), toggle),
                SubscribeResultBean.class).getData());
        // Between the two toggles the list holds exactly room 301, and after the second toggle it
        // is empty.
        SubscribeBean list = JsonUtils.fromJson(call(false, ApiUrls.getSubscribeUrl(), params("uid", "1002", "page", "1")),
                SubscribeBean.class);
        assertEquals(1, list.getData().size());
        assertEquals("301", list.getData().get(0).getId());
        assertTrue(JsonUtils.fromJson(call(false, ApiUrls.getDoSubscribeUrl(), toggle),
                SubscribeResultBean.class).getData().startsWith("取消"));
        assertEquals(0, JsonUtils.fromJson(call(false, ApiUrls.getSubscribeUrl(), params("uid", "1002", "page", "1")),
                SubscribeBean.class).getData().size());
    }
}
