/*
 * Launches MainActivity against the served feed and prints the listed rows one per line. It then
 * taps row 1 and checks the intent that the tap starts. The expected text means the served feed
 * lists Action and then Puzzle.
 */
package com.fenrovia.gamegif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;

/** The app's start, and the README's start command: prints what the launcher lists. */
public class StartTest extends Feed {

    @Test
    public void launcherListsCategoriesAndOpensOne() throws Exception {
        MainActivity main = launch();
        ListAdapter adapter = main.list.getAdapter();
        String shown = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            shown += adapter.getItem(i) + "\n";
        }
        System.out.print(shown);
        assertEquals("Action\nPuzzle\n", shown);

        // Row 1 is Puzzle, the second key of the feed.
        main.list.performItemClick(null, 1, 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Puzzle", i.getStringExtra("CategoryType"));
    }
}
