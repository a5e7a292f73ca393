/*
 * Fans each player event out to every registered listener, in order of registration. Several
 * events also control a progress handler using message code 65536: seek completion, video size
 * change and playback stop send it, while buffering updates, errors, start, completion and reset
 * remove any pending one. The handler may be null; every use checks for that.
 */
package com.zalveno.player;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 *         播放事件委托类
 * 
 */
public class PlayerListenerList implements PlayerListener {

    /**
     * Index loops read size() on each pass, so a listener added during dispatch also gets the
     * current event.
     */
    private List<PlayerListener> listeners = new ArrayList<PlayerListener>();
    private PlayEngine.ProgressHandler handler;

    public PlayerListenerList(PlayEngine.ProgressHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onProgress(int progress, int bufferProgress, int duration) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProgress(progress, bufferProgress, duration);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Uses an iterator, so adding or removing a listener from inside this callback throws
        // ConcurrentModificationException.
        for(PlayerListener listener : listeners){
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (handler != null) handler.removeMessages(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean playing) {
        for(PlayerListener listener : listeners){
            listener.onPlayingChanged(mp, playing);
        }
    }

    public void addListener(PlayerListener listener) {
        // Null listeners and ones already present, compared with equals, are ignored. This keeps
        // each listener from getting an event twice.
        if (listener != null && listeners.indexOf(listener) < 0)
            listeners.add(listener);
    }

    @Override
    public void onMessage(String msg) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(msg);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int resId, int error) {
        if (handler != null) handler.removeMessages(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError(mp, resId, error);
        }
        // Always reports the error as handled, whatever the listeners return.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (handler != null) handler.sendEmptyMessage(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSeekComplete(mp);
        }
    }

    @Override
    public void onAudioFocusChanged(MediaPlayer player, int focusChange) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAudioFocusChanged(player, focusChange);
        }
    }

    public void removeListener(PlayerListener listener) {
        // Removes the first equal entry; a listener that is not present is ignored.
        listeners.remove(listener);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onInfo(mp, what, extra);
        }
        // Always returns true; the listeners' return values are discarded.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        if (handler != null) handler.sendEmptyMessage(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onVideoSizeChanged(mp);
        }
    }

    @Override
    public void onSubtitleChanged(MediaPlayer mp, int totalSubtitle, int currentSubtitle) {
        for (int j = 0; j < listeners.size(); j++) {
            listeners.get(j).onSubtitleChanged(mp, totalSubtitle, currentSubtitle);
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {
        if (handler != null) handler.removeMessages(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStart(mp);
        }
    }

    @Override
    public void onPlaybackStop(MediaPlayer mp) {
        if (handler != null) handler.sendEmptyMessage(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlaybackStop(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (handler != null) handler.removeMessages(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCompletion(mp);
        }
    }

    @Override
    public void onPlayerReset() {
        if (handler != null) handler.removeMessages(65536);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayerReset();
        }
    }
}
