/*
 * Reads the three extras in initData, then sets the title, attaches a MediaController and starts
 * playback in configView. Playback is paused in onPause and stopped in onDestroy.
 */
package com.obrilix.sagosim.ui.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.VideoInfo;
import com.obrilix.tencent.sagosim.R;

/**
 * Plays the video stream given by the "url" extra, with the "title" extra above it. VideoFragment
 * also passes the item as "videoInfo".
 */
public class AdvancedPlayActivity extends SimpleActivity {

    @Bind(R.id.advanced_play_title)
    TextView titleText;
    @Bind(R.id.advanced_play_video)
    VideoView videoView;

    private String title;
    private String url;
    private VideoInfo videoInfo;

    @Override
    protected void initData() {
        // getStringExtra gives null for an absent extra.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
    }

    @Override
    protected void configView() {
        titleText.setText(title);
        // The controller provides the play, pause and seek bar over the video.
        videoView.setMediaController(new MediaController(this));
        // If the url extra is missing, Uri.parse throws here.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain advanced_play_title and advanced_play_video for the binder.
        return R.layout.activity_advanced_play;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only; the view is released in onDestroy.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base unbinds the views.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
