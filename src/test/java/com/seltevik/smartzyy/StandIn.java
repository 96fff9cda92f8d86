package com.seltevik.smartzyy;

import android.os.Looper;

import com.seltevik.standin.StandInServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server on the port the app's settings name, for one test, with the account
 * 13800000000 / 123456 holding keys to the four gates; and a wait that runs the main looper.
 */
public class StandIn extends ExternalResource {

    public static final String PHONE = "13800000000", PASSWORD = "123456";
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer();
        server.addAccount(PHONE, PASSWORD, "GATE0001", "GATE0002", "GATE0003", "GATE0004");
        server.start(StandInServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the app in as the account, through the app's own login call. */
    public void login() {
        final String[] token = new String[1];
        com.seltevik.smartzyy.http.ApiController.loginByPassword(PHONE, PASSWORD, new com.seltevik.smartzyy.http.ZlpHttpCallback02() {
            @Override
            protected void onSuccess(String message, String data) {
                token[0] = data.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
            }

            @Override
            public void onError(Exception e) {
                token[0] = "";
            }
        });
        await(() -> token[0] != null);
        com.seltevik.smartzyy.util.LoginSpUtil.saveToken(token[0]);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
