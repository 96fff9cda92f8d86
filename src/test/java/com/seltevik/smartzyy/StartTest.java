/*
 * Checks that Robolectric boots the app with ZlpApplication as its Application, that getInstance
 * returns that same object with an API set, and that MainActivity then starts without finishing
 * and with an adapter on its key list.
 */
package com.seltevik.smartzyy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.seltevik.smartzyy.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test public void appStartsIntoTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZlpApplication);
        assertSame(RuntimeEnvironment.getApplication(), ZlpApplication.getInstance());
        assertNotNull(ZlpApplication.getInstance().getApi());
        // setup() takes MainActivity through create, start and resume, so the list must have its
        // adapter by then.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(!main.isFinishing());
        RecyclerView keys = main.findViewById(R.id.key_list_rv);
        assertNotNull(keys.getAdapter());
    }
}
