/*
 * Plays the YouTube video named by the youTube_Link extra, with the Patient_name extra as the
 * title: extractVideoId pulls the id out of the link, and the player view loads it once ready.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.util.Log;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.britevan.tiacare_covid.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTube_PlayerActivity extends BaseActivity {

    private String patientName;
    private String youtubeLink;
    private String videoId;

    private YouTubePlayerView playerView;

    public String extractVideoId(String ytUrl) {


        videoId = null;
        String regex = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(ytUrl);

        if(matcher.find()){
            videoId = matcher.group(1);
        }

        return videoId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube__player);


        patientName = getIntent().getExtras().getString("Patient_name");
        youtubeLink = getIntent().getExtras().getString("youTube_Link");

        setupToolbarTitle(patientName);

        videoId = extractVideoId(youtubeLink);

        playerView = findViewById(R.id.youtubePlayerView);

        // As a lifecycle observer, the player view follows the activity's lifecycle.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
            @Override
            public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                // videoId is read when the player becomes ready and starts at zero seconds; a null
                // id from an unmatched link is passed on unchanged.
                youTubePlayer.loadVideo(videoId, 0.0F);
            }
        });
        playerView.matchParent();
        Log.d("extractvid","extractvid"+videoId);

    }
}
