/*
 * Robolectric tests for the frame library, each driving one piece end to end: the DAO against a
 * table of Row, field and click injection in a BaseFrameActivity subclass, object storage through
 * ZlpSpUtil, the callback type lookup in HttpUtils, and OkhttpEngine against a local
 * MockWebServer. setUp initialises ZlpSpUtil with the Robolectric application before every test.
 * The nested classes are fixtures handed to the library code, and call turns the engine's
 * asynchronous callback into a blocking result.
 */
package com.seltevik.framelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.baselibrary.http.HttpUtils;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.framelibrary.db.DaoSupportFactory;
import com.seltevik.framelibrary.db.IDaoSupport;
import com.seltevik.framelibrary.http.OkhttpEngine;
import com.seltevik.framelibrary.ui.BaseFrameActivity;
import com.seltevik.framelibrary.util.ZlpSpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FrameLibraryTest {

    /**
     * Stored record; the tests' selection and order strings name its fields uid and openCount as
     * columns, so renaming a field means changing those strings too.
     */
    public static class Row {
        private String uid;
        private int openCount;
        public Row() {}
        Row(String uid, int openCount) { this.uid = uid; this.openCount = openCount; }
    }

    public static class Screen extends BaseFrameActivity {
        @FindById(1) private TextView mText;
        View clicked;
        @Override protected void setContentView() {
            LinearLayout root = new LinearLayout(this);
            TextView tv = new TextView(this);
            tv.setId(1);
            root.addView(tv);
            setContentView(root);
        }
        @OnClick(1) private void onText(View v) { clicked = v; }
        @Override protected void initTitle() {}
        @Override protected void initView() {}
        @Override protected void initData() {}
    }

    /**
     * Serializable value whose name, "keys", is what the round trip compares after reading back.
     */
    static class Holder implements Serializable { String name = "keys"; }

    /**
     * Generic abstract callback: an anonymous subclass that fixes T gives analysisClazzInfo a type
     * argument to find, while a raw subclass gives none.
     */
    abstract static class Typed<T> implements EngineCallback {}

    @Before public void setUp() {
        ZlpSpUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Trace: rows a1, b5, c3; the update makes a 9 and the delete drops c, so ordering by
     * openCount descending leaves a9 then b5.
     */
    @Test public void daoInsertsUpdatesDeletesAndOrdersWithArguments() {
        IDaoSupport<Row> dao = DaoSupportFactory.getFactory().getDao(Row.class);
        // Clears rows left by earlier runs so the size check counts only this test's inserts.
        dao.deleteAll();
        dao.insert(new Row("a", 1));
        dao.insert(new Row("b", 5));
        dao.insert(new Row("c", 3));
        dao.update(new Row("a", 9), "uid=?", "a");
        dao.delete("uid=?", "c");
        List<Row> rows = dao.querySupport().orderBy("openCount DESC").query();
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).uid);
        assertEquals(9, rows.get(0).openCount);
        // The quoted argument must be bound as one literal value; no uid equals that whole string,
        // so the query finds nothing.
        List<Row> none = dao.querySupport().selection("uid=?").selectionArgs("x' or '1'='1").query();
        assertTrue(none.isEmpty());
        // Adding to the result only works if the query returns a list that can be changed; an
        // unmodifiable list would throw here and fail the test.
        none.add(new Row());
    }

    @Test public void injectorFindsFieldsAndCallsPrivateHandler() {
        // setup() runs the activity through creation to resumed, by which point the test expects
        // mText bound and the click handler wired.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View text = screen.findViewById(1);
        text.performClick();
        assertSame(text, screen.clicked);
    }

    @Test public void spObjectRoundTripAndRemoval() {
        ZlpSpUtil.saveObject("holder", new Holder());
        assertEquals("keys", ((Holder) ZlpSpUtil.readObject("holder")).name);
        ZlpSpUtil.saveObject("holder", null);
        assertNull(ZlpSpUtil.readObject("holder"));
    }

    @Test @SuppressWarnings("rawtypes")
    public void clazzInfoOfTypedAndRawCallback() {
        Typed<Row> typed = new Typed<Row>() {
            public void onPreExecute(android.content.Context c, Map<String, Object> p) {}
            public void onError(Exception e) {}
            public void onSuccess(String r) {}
        };
        Typed raw = new Typed() {
            public void onPreExecute(android.content.Context c, Map p) {}
            public void onError(Exception e) {}
            public void onSuccess(String r) {}
        };
        // The anonymous Typed<Row> keeps Row as its type argument, so the lookup should return
        // Row; the raw subclass has none and should fall back to Object.
        assertEquals(Row.class, HttpUtils.analysisClazzInfo(typed));
        assertEquals(Object.class, HttpUtils.analysisClazzInfo(raw));
    }

    @Test public void engineGetsAndPostsOnLoopback() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order, so the GET gets "got" and the POST gets "posted".
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        // Port 0 lets the system pick a free loopback port; server.url then builds addresses with
        // it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            OkhttpEngine engine = new OkhttpEngine();
            // The header is added once on the engine and must then be sent on the following
            // request.
            engine.addHeader(Collections.singletonMap("Authorization", "Bearer t"));
            Map<String, Object> params = new HashMap<>();
            params.put("phone", "13800000000");
            assertEquals("got", call(engine, false, server.url("/a").toString(), params));
            RecordedRequest get = server.takeRequest();
            // For a GET the params go into the query string.
            assertEquals("/a?phone=13800000000", get.getPath());
            assertEquals("Bearer t", get.getHeader("Authorization"));
            assertEquals("posted", call(engine, true, server.url("/b").toString(), params));
            // For a POST the same params go into a form-encoded body instead of the URL.
            assertEquals("phone=13800000000", server.takeRequest().getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Blocks until the engine reports back: onSuccess completes the future with the body, onError
     * makes get throw, and a call that never reports fails after 10 seconds.
     */
    private static String call(OkhttpEngine engine, boolean post, String url, Map<String, Object> params) throws Exception {
        final CompletableFuture<String> result = new CompletableFuture<>();
        EngineCallback callback = new EngineCallback() {
            public void onPreExecute(android.content.Context c, Map<String, Object> p) {}
            public void onError(Exception e) { result.completeExceptionally(e); }
            public void onSuccess(String r) { result.complete(r); }
        };
        if (post) engine.post(false, null, url, params, callback);
        else engine.get(false, null, url, params, callback);
        return result.get(10, TimeUnit.SECONDS);
    }
}
