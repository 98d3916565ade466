/*
 * Drives VideoActivity over the served Action category, whose three videos are named in NAMES, in
 * feed order. The helpers read the current video's title from the action bar, send swipes to the
 * video view, and count analytics events logged under the GameAnalytics tag.
 */
package com.fenrovia.gamegif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

public class VideoActivityTest extends Feed {
    static final String[] NAMES = {"Rocket Run", "Blade Dash", "Sky Hopper"};

    VideoActivity a;

    void click(int id) {
        a.findViewById(id).performClick();
    }

    int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    String title() {
        return a.getSupportActionBar().getTitle().toString();
    }

    /**
     * Sends a down, a move halfway and an up 20 ms later. The test relies on a 200-pixel move in
     * that time being reported as a fling, with the larger of dx and dy choosing the direction.
     */
    void swipe(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        a.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        a.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        a.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /**
     * Event ids end in :button or :swipe, so counting by suffix tells skips from swipes.
     */
    long events(String suffix) {
        return ShadowLog.getLogsForTag("GameAnalytics").stream().filter(l -> l.msg.endsWith(suffix)).count();
    }

    @Test
    public void skipAndLeftSwipeGoToNextVideoAndWrap() throws Exception {
        a = open("Action");
        click(R.id.skip);
        click(R.id.skip);
        assertEquals(NAMES[2], title());
        swipe(-200, 0);
        assertEquals(NAMES[0], title());
        // Right, up and down swipes leave the video as it is, so the title stays NAMES[0].
        swipe(200, 0);
        swipe(0, -200);
        swipe(0, 200);
        assertEquals(NAMES[0], title());
        swipe(-200, 0);
        click(R.id.skip);
        click(R.id.skip);
        // From video 0, the left swipe and two skips go to 1, then 2, then wrap to 0.
        assertEquals(NAMES[0], title());
        // Four skip clicks and the two left swipes each logged an event; the other swipes logged
        // none.
        assertEquals(4, events(":button"));
        assertEquals(2, events(":swipe"));
    }

    @Test
    public void previewsAreShownAndTheNextIsPrefetched() throws Exception {
        a = open("Action");
        assertEquals(NAMES[0], title());
        assertEquals("http://localhost:8765/a1.mp4", shadowOf(a.videoView).getVideoURIString());
        await(() -> a.videoView.getBackground() != null);
        assertEquals(1.0f, a.videoView.getAlpha(), 0);

        // Each round fires the prepared callback, after which imageAvailable becomes the next
        // index, next = i % 3, so the third round wraps to 0. The image view stays hidden until a
        // skip, which makes it visible.
        for (int i = 1; i <= 3; i++) {
            shadowOf(a.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
            final int next = i % 3;
            await(() -> a.imageAvailable == next);
            assertNotEquals(View.VISIBLE, shown(R.id.imageView));
            click(R.id.skip);
            assertEquals(NAMES[next], title());
            assertEquals(View.VISIBLE, shown(R.id.imageView));
        }
    }

    @Test
    public void likeShowsPressedUntilNextVideo() throws Exception {
        a = open("Action");
        click(R.id.like);
        assertEquals(View.GONE, shown(R.id.like));
        assertEquals(View.VISIBLE, shown(R.id.likepressed));
        click(R.id.skip);
        assertEquals(View.VISIBLE, shown(R.id.like));
        assertEquals(View.GONE, shown(R.id.likepressed));
    }

    @Test
    public void shareSendsTheGifvLink() throws Exception {
        a = open("Action");
        // The video plays from a1.mp4, but the shared text is the a1.gifv address.
        click(R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8765/a1.gifv", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(NAMES[0], send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void installOpensTheStoreAppOrElseItsPage() throws Exception {
        a = open("Action");
        click(R.id.install);
        assertEquals("market://details?id=com.example.rocketrun",
                shadowOf(a).getNextStartedActivity().getDataString());

        // With no app for the market link, the page opens instead.
        String page = "https://play.google.com/store/apps/details?id=com.example.rocketrun";
        // With checkActivities on, Robolectric's startActivity throws when nothing resolves an
        // intent; registering only the page URL leaves the market link unresolved.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(a.getApplication()).checkActivities(true);
        click(R.id.install);
        assertEquals(page, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void commentRecordsItsEvent() throws Exception {
        a = open("Action");
        click(R.id.comment);
        assertTrue(ShadowLog.getLogsForTag("GameAnalytics").stream().anyMatch(l -> l.msg.startsWith("app:Click:Comment:")));
    }

    /**
     * Builds the options menu, selects its saved-videos item, and starts SavedVideosActivity from
     * the resulting intent to return its list.
     */
    ListView openSaved() {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(R.id.action_saved));
        Intent i = shadowOf(a).getNextStartedActivity();
        return (ListView) Robolectric.buildActivity(SavedVideosActivity.class, i).setup().get().findViewById(R.id.list);
    }

    @Test
    public void starSavesTheVideoForTheSavedScreen() throws Exception {
        a = open("Action");
        assertEquals(0, openSaved().getCount());

        click(R.id.save);
        assertEquals(View.GONE, shown(R.id.save));
        assertEquals(View.VISIBLE, shown(R.id.savepressed));
        for (int i = 1; i <= 3; i++) {
            click(R.id.skip);
            // After three skips the view is back on NAMES[0], the saved video, so the pressed star
            // shows again; the other two videos show the plain star.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, shown(R.id.savepressed));
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, shown(R.id.save));
        }
        ListView saved = openSaved();
        assertEquals(1, saved.getCount());
        assertEquals(NAMES[0], saved.getItemAtPosition(0).toString());
    }
}
