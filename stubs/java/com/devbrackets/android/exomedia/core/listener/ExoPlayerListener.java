// Stand-in for the ExoMedia library, which no registry here serves: the listener that
// ExoMediaPlayer reports playback state, errors and size changes to.
package com.devbrackets.android.exomedia.core.listener;

import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;

public interface ExoPlayerListener {
    // States: 6 preparing, 3 playing, 2 paused.
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(ExoMediaPlayer exoMediaPlayer, Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onSeekComplete();
}
