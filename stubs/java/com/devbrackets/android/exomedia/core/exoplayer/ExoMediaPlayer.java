// Stand-in for the ExoMedia library, which no registry here serves: a small player that hands
// on to android.media.MediaPlayer and reports to ExoPlayerListeners on the main thread.
package com.devbrackets.android.exomedia.core.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoMediaPlayer {
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PREPARING = 6;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayerListener> listeners = new CopyOnWriteArrayList<ExoPlayerListener>();

    private MediaPlayer mediaPlayer;
    private boolean used;
    private boolean released;
    private volatile boolean prepared;
    private volatile boolean playWhenReady;

    public ExoMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(ExoPlayerListener listener) {
        listeners.add(listener);
    }

    /** Sets the stream to play, on a fresh or reset player; a released player refuses. IOException comes out as IllegalStateException. */
    public synchronized void setUri(Uri uri) {
        if (released) throw new IllegalStateException("Player released");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    prepared = false;
                    final Exception e = new Exception("MediaPlayer error what=" + what + ", extra=" + extra);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ExoPlayerListener l : listeners) l.onError(ExoMediaPlayer.this, e);
                        }
                    });
                    return true;
                }
            });
        } else if (used) {
            mediaPlayer.reset();
        }
        used = true;
        prepared = false;
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + uri, e);
        }
    }

    /** Prepares the stream synchronously; call it off the main thread. */
    public void prepare() {
        MediaPlayer player = mediaPlayer;
        if (player == null) throw new IllegalStateException("No uri set");
        notifyState(STATE_PREPARING);
        try {
            // This call blocks until the stream is prepared, unlike ExoMedia's ExoMediaPlayer,
            // whose prepare returns at once and reports readiness later through its listeners.
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot prepare the stream", e);
        }
        prepared = true;
    }

    /** Starts (true) or pauses (false) a prepared player. */
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        boolean was = this.playWhenReady;
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null || !prepared) return;
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(STATE_PLAYING);
        } else if (!playWhenReady && was) {
            mediaPlayer.pause();
            notifyState(STATE_PAUSED);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized void stop() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared) mediaPlayer.stop();
        prepared = false;
    }

    public synchronized void release() {
        playWhenReady = false;
        prepared = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        released = true;
    }

    private void notifyState(final int state) {
        final boolean ready = playWhenReady;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayerListener l : listeners) l.onStateChanged(ready, state);
            }
        });
    }
}
