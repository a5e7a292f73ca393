/*
 * Plays one video by path through an Android MediaPlayer, drawing on a SurfaceView held as this
 * layout's bottom child. openVideo creates the surface on first use and opens the player only once
 * the surface is valid. Otherwise it returns, and the surfaceCreated callback calls it again.
 * Player callbacks pass through internal listeners that first update playerState and then forward
 * to the caller's listeners. Destroying the surface releases the player and a new surface reopens
 * the video, so callers should set the path and listeners before the surface appears.
 */
package com.dalsaria.euthenia.ui.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.util.log.Logger;

import java.io.IOException;

/**
 * 基于 SurfaceView 与 MediaPlayer 的视频播放控件
 */
public class VideoView2 extends RelativeLayout implements SurfaceHolder.Callback {

    public static final String TAG = "d";
    private Context context;

    private MediaPlayer mediaPlayer = null;

    private SurfaceHolder surfaceHolder;
    protected SurfaceView surfaceView;

    private String videoPath;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public VideoView2(Context context) {
        super(context);
        setContext(context);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public VideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void initSurfaceView() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.addCallback(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the surface beneath children added later, so they draw over the video.
            addView(surfaceView, 0, params);
        }
    }
    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.error(TAG,"onPrepared");
            // The state is marked ready before the caller's listener runs, so isInPlaybackState
            // already reports true inside that listener.
            playerState = STATE_PREPARED;
            if (preparedListener != null)
                preparedListener.onPrepared(mediaPlayer);
        }
    };

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.error(TAG,"onCompletion");
            playerState = STATE_COMPLETED;
            if (completionListener != null)
                completionListener.onCompletion(mediaPlayer);
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "Error: " + what + "," + extra);
            playerState = STATE_ERROR;
            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, what, extra)) {
                }
            }
            // Returning true tells MediaPlayer the error is handled, so it does not also call the
            // completion listener. The caller's return value does not change this.
            return true;
        }
    };

    public void openVideo() {
        initSurfaceView();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // With no valid surface yet, the view is made visible so its surface can be created, and
        // surfaceCreated then reruns this method.
        if (surfaceHolder == null || !surfaceHolder.getSurface().isValid()) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setVisibility(View.VISIBLE);
            return;
        }

        // Any previous player is freed first, so each call starts with a fresh player.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);

            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(videoPath));
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous; onPrepared fires later and moves the state from
            // PREPARING to PREPARED.
            mediaPlayer.prepareAsync();
            playerState = STATE_PREPARING;

        } catch (IOException ex) {
            playerState = STATE_ERROR;
            // Setup failures go through the same path as player errors, so the caller's error
            // listener sees them too and receives the newly created player.
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            playerState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void release(){
        if(mediaPlayer != null){
            // The player is reset before it is released; the state returns to IDLE only when a
            // player existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
        }
    }

    public boolean isInPlaybackState() {
        // getCurrentPosition relies on this check. It is true only for a live player whose state
        // is not ERROR, IDLE or PREPARING, such as after onPrepared or onCompletion.
        return (mediaPlayer != null &&
                playerState != STATE_ERROR &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING);
    }

    public int getCurrentPosition(){
        if(isInPlaybackState()){
            return mediaPlayer.getCurrentPosition();
        }
        // Reports 0 ms when no ready player is available.
        return 0;
    }


    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_SEEKING = 6;
    public static final int STATE_COMPLETED = 7;
    /**
     * Starts at 0, which is STATE_IDLE, as an unset int field.
     */
    private int playerState;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both branches defer to RelativeLayout. With two exact specs, the same sizes are wrapped
        // again as exact specs, so the view takes exactly the size it is given.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setVideoPath(String uri) {
        // Only stores the path; playback begins on the next openVideo, whether it is called
        // directly or from surfaceCreated.
        videoPath = uri;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Logger.error("dev", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.error("dev", "surfaceCreated");
        openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.error("dev", "surfaceDestroyed");
        release();
    }
}
