/*
 * Calls ApiController's request methods against standIn.server and checks how each callback type
 * sorts a response into onSuccess, onSuccessWithoutData or onError. Every callback writes a short
 * tagged string into the shared outcome reference. Requests finish off the test thread, so the
 * tests poll that reference with StandIn.await. loginToken runs a real login to get a token for
 * calls that need one. The door-answer case sends raw bodies straight into OpenDoorHttpCallback
 * without any request.
 */
package com.seltevik.smartzyy.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltevik.smartzyy.StandIn;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.util.LoginSpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiControllerTest {

    /**
     * A new rule runs for each test, so each test starts from its own standIn.server state.
     */
    @Rule public StandIn standIn = new StandIn();

    /**
     * Null means no answer yet, and every await loop relies on that. A test that waits twice must
     * reset it with getAndSet(null) in between.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    /**
     * ZlpHttpCallback02 hands data over as a raw String, so tests can search the JSON text. The
     * "success " and "error " prefixes tell the two outcomes apart in one string.
     */
    private ZlpHttpCallback02 errcodeCallback() {
        return new ZlpHttpCallback02() {
            @Override
            protected void onSuccess(String message, String data) {
                outcome.set("success " + data);
            }

            @Override
            public void onError(Exception e) {
                outcome.set("error " + e.getMessage());
            }
        };
    }

    @Test public void successWithDataHandsTheBody() {
        ApiController.loginByPassword(StandIn.PHONE, StandIn.PASSWORD, errcodeCallback());
        StandIn.await(() -> outcome.get() != null);
        // The whole outcome is the failure message, so a failing run shows what actually arrived.
        assertTrue(outcome.get(), outcome.get().startsWith("success") && outcome.get().contains("\"token\""));
    }

    @Test public void successWithoutData() throws Exception {
        // editUserInfo needs a valid token, so a real login runs first.
        LoginSpUtil.saveToken(loginToken());
        ApiController.editUserInfo("avatar/a.jpg", new ZlpHttpCallback<Object>() {
            @Override
            protected void onSuccess(String message, Object data) {
                outcome.set("data");
            }

            @Override
            protected void onSuccessWithoutData() {
                outcome.set("no data");
            }

            @Override
            public void onError(Exception e) {
                outcome.set("error");
            }
        });
        StandIn.await(() -> outcome.get() != null);
        // Only the no-data branch passes; reaching onSuccess with a null body would set "data".
        assertEquals("no data", outcome.get());
    }

    @Test public void aDoorAnswerWithNullDataOrFaceHasNoData() {
        // Two shapes must both count as no data: data itself null, and data present but with
        // openface null.
        for (String body : new String[]{"{\"code\":200,\"data\":null,\"msg\":\"ok\"}",
                "{\"code\":200,\"data\":{\"online\":\"Y\",\"openface\":null},\"msg\":\"ok\"}"}) {
            new OpenDoorHttpCallback<com.seltevik.smartzyy.common.open.OpenResult>() {
                @Override
                protected void onSuccess(String message, com.seltevik.smartzyy.common.open.OpenResult data) {
                    outcome.set("data");
                }

                @Override
                protected void onSuccessWithoutData() {
                    outcome.set("no data");
                }

                @Override
                public void onError(Exception e) {
                    outcome.set("error");
                }
            }.onSuccess(body);
            // The body is the assertion message, which names the failing case. getAndSet(null)
            // clears outcome for the next body.
            assertEquals(body, "no data", outcome.getAndSet(null));
        }
    }

    @Test public void errorCodeGivesTheServersMessage() {
        ApiController.loginByPassword(StandIn.PHONE, "wrong", errcodeCallback());
        StandIn.await(() -> outcome.get() != null);
        assertEquals("error 账号或密码错误", outcome.get());
    }

    @Test public void unauthorizedClearsTheStoredLogin() {
        LoginSpUtil.saveToken("expired");
        // Stores a user as well, so the test can show that the expired answer also clears it.
        LoginSpUtil.saveUserInfo(new UserInfoResult().new UserInfo());
        ApiController.getUserInfo(errcodeCallback());
        StandIn.await(() -> outcome.get() != null);
        assertEquals("error 登录已过期", outcome.get());
        // A cleared token reads back as an empty string, not null.
        assertEquals("", LoginSpUtil.getToken());
        assertNull(LoginSpUtil.getUserInfo());
    }

    private String loginToken() {
        ApiController.loginByPassword(StandIn.PHONE, StandIn.PASSWORD, errcodeCallback());
        StandIn.await(() -> outcome.get() != null);
        // Clears outcome so the calling test's own callback can fill it again.
        String body = outcome.getAndSet(null);
        // The marker "token":" is 9 characters long. For success {"token":"abc"} the code finds
        // the marker, skips 9 characters to reach a, and stops at the next quote, which gives abc.
        return body.substring(body.indexOf("\"token\":\"") + 9, body.indexOf("\"", body.indexOf("\"token\":\"") + 9));
    }
}
