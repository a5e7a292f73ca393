/*
 * Player screen that reuses the global player and surface texture held by PlayView2, so playback
 * carries over from an embedded view into full screen. setupSurface attaches the shared texture to
 * the layout's TextureView, playIntent registers this activity as a listener and reloads the
 * current source, and completion finishes the activity. Parent controller setup and teardown do
 * nothing here because the activity registers itself in playIntent and removes itself in onStop.
 * Leaving playback removes the texture view and finishes instead of releasing the shared player.
 */
package com.zalveno.qdguanghan.player;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.zalveno.appbase.utils.Logger;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerControl;
import com.zalveno.player.PlayerListener;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

public class ZalvenoPlayerActivityV2 extends ZalvenoPlayerActivity implements TextureView.SurfaceTextureListener, PlayerListener {

    private TextureView textureView;
    private FrameLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_v2;
    }

    /**
     * Uses the global controller from PlayView2 whenever one exists and the base player otherwise,
     * so every parent call acts on the shared player when it is set.
     */
    @Override
    public PlayerControl getPlayer() {
        if (PlayView2.getGlobalPlayController() != null) {
            return PlayView2.getGlobalPlayController();
        }
        return super.getPlayer();
    }

    /**
     * Below API 16 no surface is attached and only a warning is logged. The listener is set before
     * the texture, and its callbacks are ignored.
     */
    @Override
    protected void setupSurface() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        textureView = (TextureView) findViewById(R.id.surfaceView);
        if (Build.VERSION.SDK_INT < 16) {
            Logger.warn("DuoleboPlayerActivityV2", "Minimum Version to support TextureView is JELLY BEAN(16). Current is " + Build.VERSION.SDK_INT);
            return;
        }
        if (PlayView2.getGlobalSurfaceTexture() != null) {
            textureView.setSurfaceTextureListener(this);
            textureView.setSurfaceTexture(PlayView2.getGlobalSurfaceTexture());
        }
    }

    @Override
    protected void setupController() {
        // noting to do here
    }

    @Override
    protected void releaseController() {
        // noting to do here
    }

    /**
     * Removes the texture view, detaching it from the shared surface, then finishes; the shared
     * player is not released here.
     */
    @Override
    protected void unregisterNetworkReceiver() {
        rootLayout.removeView(textureView);
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * Registers this activity for player events, builds the mask views for the current source, and
     * reloads that source with true.
     */
    @Override
    protected void playIntent(Intent intent) {
        getPlayer().addListener(this);
        getController().createView(getPlayer(), getPlayer().getMediaSource());
        getPlayer().load(getPlayer().getMediaSource(), true);
        List<PlayMaskChild> maskChildren = getController().getMaskChildrenCommon();
        for (PlayMaskChild child : maskChildren) {
        }

        maskChildren = getController().getMaskChildrenParticular();
        for (PlayMaskChild child : maskChildren) {
        }
    }



    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // ignore
    }

    /**
     * Returning false means TextureView does not release the texture itself, which matters because
     * the texture comes from PlayView2.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // ignore
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // ignore
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // ignore
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        // ignore
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // ignore
    }

    @Override
    public void onSubtitleChanged(MediaPlayer mp, int index, int total) {
        // ignore
    }

    @Override
    public void onMessage(String message) {
        // ignore
    }

    @Override
    public void onStart(MediaPlayer mp) {
        // ignore
    }

    @Override
    public void onPlaybackStop(MediaPlayer mp) {
        // ignore
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // ignore
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        // ignore
    }

    @Override
    public void onAudioFocusChanged(MediaPlayer mp, int audioFocusState) {
        // ignore
    }

    @Override
    public void onProgress(int position, int duration, int bufferPercent) {
        // ignore
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //ignore
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // ignore
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // ignore
    }

    /**
     * The end of the video closes the full-screen screen.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPlayerReset() {
        // ignore
    }

    /**
     * Stops the shared player when the screen leaves the foreground, after the parent's TongJi
     * pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, "DuoleboPlayerActivityV2");
        getPlayer().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, "DuoleboPlayerActivityV2");
    }

    /**
     * Removes this listener so the shared player no longer calls a stopped activity; playIntent
     * adds it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getPlayer().removeListener(this);
    }
}
