package com.dortevan.hangovr;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.adapter.SectionsPagerAdapter;
import com.dortevan.hangovr.billing.BillingStandIn;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.DatabaseHandler;
import com.dortevan.hangovr.util.PlayerManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the singletons the app keeps in static fields are cleared after
 * each test, so that the next test's Application opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static ActivityController<ContainerActivity> gameController;

    @After
    public void clearSingletons() throws Exception {
        DataAdapter.closeSession();
        clearStatic(DatabaseHandler.class, "mInstance");
        clearStatic(PlayerManager.class, "mInstance");
        BillingStandIn.setPaidForTest(false);
    }

    protected static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static MainActivity startApp() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Home, Play, then agree on the warning screen: the players screen. */
    protected static MainActivity openPlayers() {
        MainActivity activity = startApp();
        click(activity, R.id.play_button);
        click(activity, R.id.agree_button);
        return activity;
    }

    /** Starts the game as the players screen's Play button does. */
    protected static ContainerActivity startGame() {
        MainActivity activity = openPlayers();
        click(activity, R.id.play_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        gameController = Robolectric.buildActivity(ContainerActivity.class, started).setup();
        return gameController.get();
    }

    /** Leaves the game screen, as the back key does, and lets 15 s pass. */
    protected static void leaveGame() {
        gameController.pause().stop().destroy();
        idleFor(15000);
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

    /**
     * Puts a challenge of the given type on page 3 (the second player's turn), moves there and
     * returns the game the page started, or null if it started none.
     */
    protected static Fragment playChallenge(ContainerActivity game, String type) {
        Question question = null;
        for (Question candidate : DataAdapter.fetchAllQuestions()) {
            if (candidate.getType().equals(type)) question = candidate;
        }
        if (question == null) { // game-equilibrium, which the queries leave out
            question = new Question("27", "1", "game", type, "", "Tilt ball", "equilibrium.png", "1", "1");
        }
        ((SectionsPagerAdapter) game.getViewPager().getAdapter()).setQuestions(Collections.nCopies(15, question));
        return challenge(game, 3);
    }

    /** Moves to the next turn's challenge page n and returns the game it started. */
    protected static Fragment challenge(ContainerActivity game, int n) {
        goTo(game, n - 1);
        return goTo(game, n).getChildFragmentManager().findFragmentById(R.id.game_container);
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
