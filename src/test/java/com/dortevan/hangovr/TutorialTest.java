/*
 * Walks the three-page tutorial pager. It checks the page texts, the timed horizontal scroll on
 * the second page, and that the scroll's timer stops when the page is left. It also checks both
 * ways back home. The second page scrolls from a Timer thread, so the test alternates real sleeps
 * with idling until the expected offset appears.
 */
package com.dortevan.hangovr;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.fragment.SecondTutorialFragment;
import com.dortevan.hangovr.fragment.TutorialFragment;
import com.dortevan.hangovr.view.ExtendedScrollView;

import org.junit.Test;

import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class TutorialTest extends AppTestCase {

    @Test
    public void tutorialPagesScrollTheMiddleImagesAndExitHome() throws Exception {
        MainActivity activity = startApp();
        click(activity, R.id.tutorial_button);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pager);
        // Page 0 shows its label at once.
        assertEquals(activity.getString(R.string.label_1_2), ((TextView) activity.findViewById(R.id.upper_text)).getText().toString());

        // Switching without a smooth scroll and then idling lets the pager attach the second
        // page's fragment before it is looked up.
        pager.setCurrentItem(1, false);
        idle();
        SecondTutorialFragment second = (SecondTutorialFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SecondTutorialFragment).findFirst().get();
        ExtendedScrollView scrollView = (ExtendedScrollView) second.getView().findViewById(R.id.horizontal_scroll_view);
        // Offsets are multiples of the display width: with 480 px the loop expects 480, 960, 1440
        // and then 0.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // One screen width every 2 s, back to the first image after the fourth.
        for (int image : new int[]{1, 2, 3, 0}) {
            awaitScroll(scrollView, image * width);
        }

        pager.setCurrentItem(2, false);
        idle();
        // Leaving the page cancelled its timer, which then takes no more tasks.
        assertThrows(IllegalStateException.class, () -> second.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // The pages share the TutorialFragment class, so the last one is picked by its
        // FRAGMENT_POSITION argument.
        TutorialFragment last = (TutorialFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof TutorialFragment && fragment.getArguments().getInt("FRAGMENT_POSITION") == 2)
                .findFirst().get();
        assertEquals(activity.getString(R.string.label_3_2), ((TextView) last.getView().findViewById(R.id.upper_text)).getText().toString());
        // The exit button on the last page removes the pager and brings the home buttons back.
        click(last.getView().findViewById(R.id.exit_tutorial_button));
        assertNull(activity.findViewById(R.id.tutorial_pager));
        assertNotNull(activity.findViewById(R.id.tutorial_button));

        click(activity, R.id.tutorial_button);
        // Back must also leave the tutorial, and idling for 1000 ms gives the change time to
        // finish before the check.
        activity.onBackPressed();
        idleFor(1000);
        assertNull(activity.findViewById(R.id.tutorial_pager));
    }

    /** The timer scrolls from its own thread: waits for its next scroll and lets it finish. */
    private static void awaitScroll(ExtendedScrollView scrollView, int x) throws InterruptedException {
        // At most 150 rounds of 20 ms real sleep, so about 3 s of sleeping in all before the
        // assert fails. Calling computeScroll lets a smooth scroll that has started move on.
        for (int tries = 0; tries < 150 && scrollView.getScrollX() != x; tries++) {
            Thread.sleep(20);
            idleFor(500);
            scrollView.computeScroll();
        }
        assertEquals(x, scrollView.getScrollX());
    }
}
