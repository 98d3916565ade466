package com.fenrovia.gamegif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, and the README's start command: prints what the launcher lists. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void serve() throws Exception {
        Feed.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        Feed.stop();
    }

    @Test
    public void launcherListsCategoriesAndOpensOne() {
        MainActivity main = Feed.launch();
        ListAdapter adapter = main.list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.append(adapter.getItem(i)).append('\n');
        }
        System.out.print(shown);
        assertEquals("Action\nPuzzle\n", shown.toString());

        main.list.performItemClick(null, 1, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Puzzle", i.getStringExtra("CategoryType"));
    }
}
