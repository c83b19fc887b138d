package com.talbevia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talbevia.android.base.BaseApplication;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the stand-in server on the port the app's base URL names, for each test, and runs the
 * main looper while the app's replies come back from its worker threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ShopTestCase {

    protected StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new StandInServer(18321);
        mServer.start();
        // A task handed to a worker thread that has not started yet is neither active nor queued.
        pool(BaseApplication.getHttpManager()).prestartAllCoreThreads();
        pool(BaseApplication.getImageManager()).prestartAllCoreThreads();
    }

    @After
    public void stopServer() {
        // Ends the app's worker threads, so no late request of this test reaches the next server.
        RuntimeEnvironment.getApplication().onTerminate();
        mServer.stop();
    }

    /** Runs due main-thread tasks until the condition holds; fails after about ten seconds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of a 10 ms sleep, plus the idle time, give about ten seconds; the condition
        // is checked after each idle, so a result posted to the main thread counts in the same
        // round.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Creates, starts and resumes an activity from the intent and waits for its first replies. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        // setup takes the activity through create, start, resume and the other lifecycle steps
        // until it is visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleRequests();
        return activity;
    }

    /**
     * Runs the main looper until no request or image load is in flight any more. It must look quiet
     * twice in a row: a task a worker has just taken from the queue is for a moment neither active
     * nor queued.
     */
    protected void idleRequests() throws Exception {
        ThreadPoolExecutor http = pool(BaseApplication.getHttpManager());
        ThreadPoolExecutor images = pool(BaseApplication.getImageManager());
        // An array, so that the lambda can update the count between calls.
        int[] quiet = {0};
        waitUntil(() -> {
            boolean idle = http.getActiveCount() == 0 && http.getQueue().isEmpty()
                    && images.getActiveCount() == 0 && images.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy round resets the count, so two quiet checks about 10 ms apart must follow
            // each other.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        });
    }

    private static ThreadPoolExecutor pool(Object manager) throws Exception {
        // A manager without this field throws NoSuchFieldException, and a field that holds
        // anything other than a ThreadPoolExecutor throws ClassCastException.
        Field field = manager.getClass().getDeclaredField("mExecutorService");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(manager);
    }

    /** The intent of the next activity the given one started, or fails. */
    protected Intent nextStarted(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The null check comes first, so a missing start fails with a message rather than a
        // NullPointerException.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }
}
