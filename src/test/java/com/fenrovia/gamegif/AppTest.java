/*
 * Checks the parts of the app that need no served feed: the session count, the interval labels,
 * videos parsed from a feed set straight into JsonReader.feed, the launcher's failure toast, and a
 * category with no videos. The tests that need the feed over HTTP extend Feed instead.
 */
package com.fenrovia.gamegif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What needs no feed served. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void eachStartCountsASession() {
        GameGifApplication app = (GameGifApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once for the application, so the count starts at 1,
        // and the explicit call makes it 2.
        assertEquals(1, app.getSharedPreferences("Global", 0).getInt("SessionNumber", 0));
        app.onCreate();
        assertEquals(2, app.getSharedPreferences("Global", 0).getInt("SessionNumber", 0));
    }

    @Test
    public void numbersFallInTheirIntervals() {
        // Each bound and the number just past it: 5 stays "5" but 6 becomes "6-10", and 101 is the
        // first "100+".
        int[] edges = {0, 5, 6, 10, 11, 20, 21, 50, 51, 100, 101};
        StringBuilder labels = new StringBuilder();
        for (int n : edges) {
            labels.append(GameGifApplication.convertNumberToInterval(n)).append(' ');
        }
        assertEquals("0 5 6-10 6-10 11-20 11-20 21-50 21-50 51-100 51-100 100+ ", labels.toString());
    }

    @Test
    public void getVideosLeavesOutIncompleteVideos() throws Exception {
        JsonReader.feed = new JSONObject("{\"Action\": [{\"name\": \"Whole\", \"id\": \"1\", \"video_link\": \"v\","
                + " \"image_link\": \"i\", \"playstore_link\": \"p\", \"appstore_link\": \"a\"}, {\"name\": \"Part\"}]}");
        // The second video has only a name, so populate throws, and getVideos logs it and drops
        // it. The kept video prints as its name.
        assertEquals("[Whole]", JsonReader.getVideos("Action").toString());
        assertNull(JsonReader.getVideos("Racing"));
    }

    @Test
    public void launcherSaysWhenTheFeedCannotBeLoaded() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no server started by this class, the request fails, and the toast appears only
        // after the main looper runs the failure callback.
        Feed.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The videos could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryWithoutVideosWiresNoButton() throws Exception {
        // An empty array gives a non-null, empty list.
        JsonReader.feed = new JSONObject("{\"Racing\": []}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("CategoryType", "Racing");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        assertFalse(a.findViewById(R.id.skip).hasOnClickListeners());
        assertTrue(ShadowLog.getLogsForTag("VideoActivity").stream().anyMatch(l -> l.msg.equals("No videos for this category")));
    }
}
