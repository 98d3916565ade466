package com.fenrovia.gamegif;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Its tests run with stubs/feed served at the feed's address; its helpers open screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class Feed {
    static Process server;

    @BeforeClass
    public static void serve() throws Exception {
        server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "-d", "stubs/feed").redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect up to 100 times at 50 ms apart, about 5 s, and returns as soon as the
        // port accepts a connection.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", 8765)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper until done holds, for 20 s at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no sleep;
        // 800 rounds of 25 ms give the 20 s limit.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.list.getAdapter() != null);
        return main;
    }

    /** Chooses the category in the launcher and opens the VideoActivity that it starts. */
    static VideoActivity open(String cat) throws InterruptedException {
        MainActivity main = launch();
        // getPosition looks the name up in the adapter's String list, so cat must be a category
        // the served feed holds.
        main.list.performItemClick(null, ((ArrayAdapter<String>) main.list.getAdapter()).getPosition(cat), 0);
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, i).setup().get();
    }
}
