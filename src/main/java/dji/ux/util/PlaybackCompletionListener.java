/*
 * When a sound ends, releases and clears the player that SoundPlayer holds, which may differ from
 * mp.
 */
package dji.ux.util;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (SoundPlayer.getMediaPlayer() != null) {
            SoundPlayer.getMediaPlayer().release();
            SoundPlayer.setMediaPlayer(null);
        }
    }
}
