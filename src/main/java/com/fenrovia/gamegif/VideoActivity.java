/*
 * Plays the looping videos of one category, chosen by the "CategoryType" intent extra, one at a
 * time, with buttons to like, save, comment, share, skip and install the featured app. onCreate
 * loads the list through JsonReader.getVideos and, only when it is non-empty, wires the buttons
 * and calls PlayVid. Skip and a left swipe advance currentVid and call PlayVid again, which wraps
 * to the first video after the last. While a video prepares, a downloaded preview image stands in
 * for it, and once playback starts queueNextImage preloads the next preview into the image view.
 */
package com.fenrovia.gamegif;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;

import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity shows the gif.
 */
public class VideoActivity extends ActionBarActivity {
    final static String LOG_TAG = "VideoActivity";
    /**
     * Holds the string GameGifApplication.convertNumberToInterval returns for the stored
     * SessionNumber; it ends most analytics event ids, e.g. "app:Click:Like:<click>:<label>".
     */
    String sessionNumber = "";

    ProgressBar pb;
    Button              likeBtn;
    Button              likePressedBtn;
    Button              starBtn;
    Button              starPressedBtn;
    Button              commentBtn;
    Button              shareBtn;
    Button              skip;
    Button              installBtn;
    SavedVideoDbHelper  mDbHelper;

    SquareVideoView             videoView;
    SquareImageView             image;
    /**
     * Index into videos of the one on screen; handlers only increment it, and PlayVid brings it
     * back to 0 when it reaches videos.size().
     */
    int                         currentVid      = 0;
    private ArrayList<VideoData>    videos;

    String      cat;

    /**
     * Index whose preview is already decoded into image and ready for animateImage, or -1 when
     * there is none.
     */
    int         imageAvailable = -1;
    /**
     * Index whose preview download from queueNextImage is still in flight, or -1; PlayVid waits on
     * that download for this index instead of starting another.
     */
    int         imageQueued = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        SharedPreferences prefs = getSharedPreferences("Global", MODE_PRIVATE);
        int num = prefs.getInt("SessionNumber", 0);
        sessionNumber = GameGifApplication.convertNumberToInterval(num);

        // currentVid is still 0 here, so this start event always carries index 0.
        GameAnalytics.addDesignEventWithEventId("app:StartLoadGif:" + currentVid + ":" + sessionNumber);
        cat = getIntent().getStringExtra("CategoryType");

        Log.d(LOG_TAG, "Started with param: " + cat);

        // To show the logo
        getSupportActionBar().setLogo(R.drawable.ic_action_text);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pb = (ProgressBar) findViewById(R.id.videPb);

        // the video view
        videoView = (SquareVideoView) findViewById(R.id.videoView);
        image = (SquareImageView) findViewById(R.id.imageView);

        videos = JsonReader.getVideos(cat);
        // The buttons, their listeners and mDbHelper are only set up inside this non-empty branch,
        // and PlayVid is only called from here and from those listeners.
        if (videos != null && videos.size() > 0) {
            mDbHelper = new SavedVideoDbHelper(getApplicationContext());

            // we have a bunch of videos to play
            // set up the "like" button
            likeBtn = (Button) findViewById(R.id.like);
            likePressedBtn = (Button) findViewById(R.id.likepressed);
            // Like only swaps the button for its pressed twin and logs the click; nothing is
            // stored, and PlayVid shows the unpressed button again for each new video.
            likeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    likePressedBtn.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    GameAnalytics.addDesignEventWithEventId("app:Click:Like:" + GameGifApplication.getClick() + ":" + sessionNumber);
                }
            });

            starBtn = (Button) findViewById(R.id.save);
            starPressedBtn = (Button) findViewById(R.id.savepressed);
            // Save swaps to the pressed button and writes the current video to the database, so
            // PlayVid shows it as saved whenever that video comes round again.
            starBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Activate saved button
                    starPressedBtn.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    // And add the video to database
                    GameAnalytics.addDesignEventWithEventId("app:Click:Save:" + GameGifApplication.getClick() + ":" + sessionNumber);
                    SavedVideoData.saveVideo(mDbHelper, videos.get(currentVid));
                }
            });

            commentBtn = (Button) findViewById(R.id.comment);
            commentBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GameAnalytics.addDesignEventWithEventId("app:Click:Comment:" + GameGifApplication.getClick() + ":" + sessionNumber);
                }
            });

            shareBtn = (Button) findViewById(R.id.share);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GameAnalytics.addDesignEventWithEventId("app:Click:Share:" + GameGifApplication.getClick() + ":" + sessionNumber);
                    // Every "mp4" in the link becomes "gifv", e.g. ".../abc.mp4" turns into
                    // ".../abc.gifv"; that text, with the video name as subject and title, goes to
                    // a system chooser.
                    String link = videos.get(currentVid).link.replace("mp4", "gifv");
                    Log.d(LOG_TAG, link);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, videos.get(currentVid).name);
                    sharingIntent.putExtra(Intent.EXTRA_TITLE, videos.get(currentVid).name);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            skip = (Button) findViewById(R.id.skip);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(LOG_TAG, "Skip clicked");
                    GameAnalytics.addDesignEventWithEventId("app:Click:Skip:" + GameGifApplication.getClick() + ":" + sessionNumber + ":button");
                    // No bounds check is needed here because PlayVid resets currentVid to 0 when
                    // it equals videos.size().
                    currentVid++;
                    PlayVid();
                }
            });

            installBtn = (Button) findViewById(R.id.install);
            installBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GameAnalytics.addDesignEventWithEventId("app:Click:Install:" + GameGifApplication.getClick() + ":" + sessionNumber);
                    String link = videos.get(currentVid).playstore_link;
                    // Drops as many leading characters as the web prefix has, so what remains is
                    // the package id only when playstore_link starts with exactly that prefix.
                    link = link.substring("https://play.google.com/store/apps/details?id=".length());
                    Log.d(LOG_TAG, link);
                    // The market: URI opens the store app; if no activity handles it,
                    // ActivityNotFoundException is caught and the same page is opened over https
                    // instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
                    }
                }
            });

            // Starts the first video before the swipe listener is attached.
            PlayVid();

            // Only a left swipe does more than log: it counts as a skip, tagged "swipe" rather
            // than "button".
            videoView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
                public void onSwipeTop() {
                    Log.d(LOG_TAG, "Swipe top");
                }
                public void onSwipeRight() {
                    Log.d(LOG_TAG, "Swipe right");
                }
                public void onSwipeLeft() {
                    Log.d(LOG_TAG, "Swipe left");
                    GameAnalytics.addDesignEventWithEventId("app:Click:Skip:" + GameGifApplication.getClick() + ":" + sessionNumber + ":swipe");
                    currentVid++;
                    PlayVid();
                }
                public void onSwipeBottom() {
                    Log.d(LOG_TAG, "Swipe down");
                }
            });
        } else {
            // something went wrong - no videos for cateogry
            Log.e(LOG_TAG, "No videos for this category");
        }
    }

    /**
     * Shows videos[currentVid]: sets the title, shows the progress bar, restores the save and like
     * buttons, picks a preview case, then loads the video URI. If this index's preview is
     * preloaded, animateImage shows it; if its download is in flight, the video is hidden with
     * alpha 0 and that download's handler shows the preview; otherwise both markers are cleared
     * and this video's preview is fetched now. Example with 3 videos: a skip at index 2 makes
     * currentVid 3, which is reset here to 0.
     */
    void PlayVid() {

        if (currentVid == videos.size()) {
            currentVid = 0;
        }

        // Also keeps a negative index from reaching videos.get.
        if (currentVid < videos.size() && currentVid >= 0) {
            VideoData vid = videos.get(currentVid);
            getSupportActionBar().setTitle(vid.name);

            pb.setVisibility(View.VISIBLE);
            if (SavedVideoData.exists(mDbHelper, vid)) {
                starBtn.setVisibility(View.GONE);
                starPressedBtn.setVisibility(View.VISIBLE);
            } else {
                starBtn.setVisibility(View.VISIBLE);
                starPressedBtn.setVisibility(View.GONE);
            }
            likeBtn.setVisibility(View.VISIBLE);
            likePressedBtn.setVisibility(View.GONE);

            // Captured so the download callback can tell whether the user has moved on before it
            // finishes.
            final int finalCurentVid = currentVid;
            if (imageAvailable == currentVid) {
                animateImage();
            } else if (imageQueued == currentVid) {

                videoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                // Alpha 0 keeps the view laid out but invisible until showImageInVideo or
                // onPrepared sets it back to 1.
                videoView.setAlpha(0.0f);
                image.setVisibility(View.GONE);
            } else {

                videoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setAlpha(0.0f);
                imageQueued = -1;
                imageAvailable = -1;

                image.setVisibility(View.GONE);

                // JsonReader.cancelAll is called before each new preview request.
                JsonReader.cancelAll();
                JsonReader.getImage(getApplicationContext(), vid.pic, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Log.d(LOG_TAG, "FInished donwload 2 " + finalCurentVid);
                                showImageInVideo(finalCurentVid, responseBody);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                Log.e(LOG_TAG, "Failed to get image preview.");
                            }
                        });
            }

            // Pauses and clears the old URI before the new one is set.
            videoView.pause();
            videoView.setVideoURI(null);
            Uri uri = Uri.parse(vid.link);
            videoView.setVideoURI(uri);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Uses currentVid as it is when preparation finishes, not the index captured
                    // for this video.
                    GameAnalytics.addDesignEventWithEventId("app:FinishedLoadingGif:" + currentVid + ":" + sessionNumber);

                    // close progress bar, start video
                    videoView.start();
                    // Looping is set on the MediaPlayer handed to the listener, so the clip
                    // repeats.
                    mp.setLooping(true);

                    // Makes the video visible if no preview already did.
                    if (videoView.getAlpha() == 0.0f) {
                        videoView.setAlpha(1.0f);
                    }

                    // The next preview is requested only after this video is prepared.
                    queueNextImage();

                    Handler handler = new Handler();
                    // After 100 ms the overlay image, progress bar and background preview are
                    // removed, leaving only the playing video.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            image.setVisibility(View.INVISIBLE);
                            pb.setVisibility(View.INVISIBLE);
                            videoView.setBackground(null);
                        }
                    }, 100);
                }
            });
        }
    }

    /**
     * Shows a downloaded preview as the video view's background, but only while the video has not
     * yet appeared (alpha 0) and index is still currentVid, so a late or stale download is
     * dropped. Setting alpha to 1 makes the preview visible until onPrepared clears the
     * background.
     */
    private void showImageInVideo(int index, byte[] responseBody) {
        if (videoView.getAlpha() == 0.0f && index == currentVid) {
            Log.d(LOG_TAG, "show image in video " + index);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Drawable d1 = new BitmapDrawable(BitmapFactory.decodeByteArray(responseBody, 0,
                    responseBody.length, options));
            videoView.setBackground(d1);
            videoView.setAlpha(1.0f);
        }
    }

    /**
     * Preloads the preview of the video after currentVid, wrapping to 0 after the last (with 4
     * videos, current 3 gives next 0), and marks it queued so PlayVid knows the download is in
     * flight.
     */
    private void queueNextImage() {
        imageAvailable = -1;
        int nextVid = currentVid + 1;
        if (nextVid == videos.size()) {
            nextVid = 0;
        }
        imageQueued = nextVid;
        VideoData vid = videos.get(nextVid);
        final int finalNextVid = nextVid;
        JsonReader.cancelAll();
        JsonReader.getImage(getApplicationContext(), vid.pic, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(LOG_TAG, "FInished donwload 1 " + finalNextVid);
                // To avoid possible race condition
                int nextVid = currentVid + 1;
                if (nextVid == videos.size()) {
                    nextVid = 0;
                }
                // Still the next video: the bitmap is kept in image, hidden, and marked available
                // for animateImage.
                if (nextVid == finalNextVid) {
                    imageAvailable = finalNextVid;
                    imageQueued = -1;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;
                    image.setImageBitmap(BitmapFactory.decodeByteArray(responseBody, 0,
                            responseBody.length, options));
                    image.setVisibility(View.GONE);
                } else if (currentVid == finalNextVid) {
                    // we are already on that - show image
                    showImageInVideo(currentVid, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Clearing the marker sends a later PlayVid for this index to the direct-download
                // branch instead of waiting on a request that has ended.
                imageQueued = -1;
                Log.e(LOG_TAG, "Failed to get image preview.");
            }
        });
    }

    /**
     * Shows the preloaded preview over the video and clears both markers, since that preview is
     * now used. The rotation runs from 270 to 360 degrees about the view's top-left corner
     * (absolute pivot 0,0), a linear quarter turn over 200 ms.
     */
    private void animateImage() {
        Log.d(LOG_TAG, "animate");
        imageQueued = -1;
        imageAvailable = -1;
        image.setVisibility(View.VISIBLE);
        RotateAnimation anim = new RotateAnimation(270.f, 360.f, 0f, 0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        image.startAnimation(anim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Holds super's result for any item other than action_saved.
        boolean ret = false;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_saved) {
            // The saved-list menu item logs a click and opens SavedVideosActivity.
            GameAnalytics.addDesignEventWithEventId("app:Click:TopSaved:" + GameGifApplication.getClick() + ":" + sessionNumber);
            Log.e(LOG_TAG, "Starting saved");
            Intent i = new Intent(this, SavedVideosActivity.class);
            startActivity(i);

            return true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so Facebook app events track when this screen is in
        // the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
}
