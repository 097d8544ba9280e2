package com.dortevan.hangovr;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.util.DatabaseHandler;
import com.dortevan.hangovr.util.PlayerManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the singletons the app keeps in static fields are cleared after
 * each test, so that the next test's Application opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void clearSingletons() throws Exception {
        clearStatic(DatabaseHandler.class, "mInstance");
        clearStatic(PlayerManager.class, "mInstance");
    }

    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static MainActivity startApp() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Starts the game as the players screen's Play button does. */
    protected static ContainerActivity startGame() {
        MainActivity activity = startApp();
        click(activity, R.id.play_button);
        click(activity, R.id.agree_button);
        click(activity, R.id.play_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
    }

    /** The fragment of game page n. */
    protected static Fragment page(ContainerActivity game, int n) {
        return game.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
    }

    /** Moves the game to page n, as a swipe does, and lets the page start. */
    protected static Fragment goTo(ContainerActivity game, int n) {
        game.getViewPager().setCurrentItem(n, false);
        idleFor(100);
        return page(game, n);
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the clock and runs what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view and lets the screen change run, its 300 ms slide included. */
    protected static void click(View view) {
        view.performClick();
        idleFor(1000);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }
}
