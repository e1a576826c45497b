// Stand-in for the ExoMedia library, which no registry here serves: a small player that hands
// on to android.media.MediaPlayer and reports to ExoPlayerListeners on the main thread.
package com.devbrackets.android.exomedia.core.exoplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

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
    private final Object lock = new Object();

    // All guarded by lock.
    private MediaPlayer mediaPlayer;
    private boolean hasSource;
    private boolean preparing;
    private boolean prepared;
    private boolean started;
    private boolean playWhenReady;

    public ExoMediaPlayer(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void addListener(ExoPlayerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the stream to play. Resets a used player; a player still inside prepare() (or a
     * released one) is replaced by a fresh MediaPlayer. IOException is wrapped in
     * IllegalStateException.
     */
    public void setUri(Uri uri) {
        synchronized (lock) {
            if (mediaPlayer == null || preparing) {
                // A player busy in prepare() is left to that thread, which releases it afterwards.
                mediaPlayer = createMediaPlayer();
            } else if (hasSource) {
                mediaPlayer.reset();
            }
            hasSource = false;
            preparing = false;
            prepared = false;
            started = false;
            try {
                mediaPlayer.setDataSource(context, uri);
            } catch (IOException e) {
                dropPlayerLocked();
                throw new IllegalStateException("Cannot set data source " + uri, e);
            } catch (RuntimeException e) {
                dropPlayerLocked();
                throw e;
            }
            hasSource = true;
        }
    }

    /**
     * Prepares the stream synchronously (call it off the main thread). Starts playback right
     * away when playWhenReady is already set. Failures come out as unchecked exceptions.
     */
    public void prepare() {
        MediaPlayer mp;
        boolean ready;
        synchronized (lock) {
            if (mediaPlayer == null || !hasSource) {
                throw new IllegalStateException("No uri set");
            }
            if (preparing) {
                throw new IllegalStateException("Already preparing");
            }
            mp = mediaPlayer;
            preparing = true;
            prepared = false;
            ready = playWhenReady;
        }
        notifyState(ready, STATE_PREPARING);

        RuntimeException failure = null;
        try {
            mp.prepare();
        } catch (IOException e) {
            failure = new IllegalStateException("Cannot prepare stream", e);
        } catch (RuntimeException e) {
            failure = e;
        }

        synchronized (lock) {
            if (mp != mediaPlayer) {
                // Replaced by setUri or release() meanwhile.
                mp.release();
                throw new IllegalStateException("Player was replaced while preparing", failure);
            }
            preparing = false;
            if (failure != null) {
                throw failure;
            }
            prepared = true;
            if (playWhenReady) {
                startLocked();
            }
        }
    }

    /** Starts (true) or pauses (false) a prepared player; remembered until it is prepared. */
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            this.playWhenReady = playWhenReady;
            if (mediaPlayer == null || !prepared) {
                return;
            }
            if (playWhenReady && !started) {
                startLocked();
            } else if (!playWhenReady && started) {
                mediaPlayer.pause();
                started = false;
                notifyState(false, STATE_PAUSED);
            }
        }
    }

    public boolean getPlayWhenReady() {
        synchronized (lock) {
            return playWhenReady;
        }
    }

    public void stop() {
        synchronized (lock) {
            playWhenReady = false;
            if (mediaPlayer != null && prepared) {
                mediaPlayer.stop();
            }
            prepared = false;
            started = false;
        }
    }

    public void release() {
        synchronized (lock) {
            playWhenReady = false;
            if (mediaPlayer != null && !preparing) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            hasSource = false;
            preparing = false;
            prepared = false;
            started = false;
        }
    }

    private void startLocked() {
        mediaPlayer.start();
        started = true;
        notifyState(true, STATE_PLAYING);
    }

    private void dropPlayerLocked() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                synchronized (lock) {
                    if (player != mediaPlayer) {
                        return true;
                    }
                    prepared = false;
                    started = false;
                }
                notifyError(new Exception("MediaPlayer error what=" + what + ", extra=" + extra));
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                synchronized (lock) {
                    if (player == mediaPlayer) {
                        started = false;
                    }
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, final int width, final int height) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (ExoPlayerListener l : listeners) {
                            l.onVideoSizeChanged(width, height, 0, 1f);
                        }
                    }
                });
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (ExoPlayerListener l : listeners) {
                            l.onSeekComplete();
                        }
                    }
                });
            }
        });
        return mp;
    }

    private void notifyState(final boolean playWhenReady, final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayerListener l : listeners) {
                    l.onStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayerListener l : listeners) {
                    l.onError(ExoMediaPlayer.this, e);
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
