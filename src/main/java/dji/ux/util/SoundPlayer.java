package dji.ux.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import dji.log.DJILog;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.ux.R;

public class SoundPlayer {
    /**
     * Sound player.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Get sound player.
     *
     * @return Media player
     */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Set sound player.
     *
     * @return Media player
     */
    public static MediaPlayer setMediaPlayer(MediaPlayer mediaPlayer) {
        SoundPlayer.mediaPlayer = mediaPlayer;
        return SoundPlayer.mediaPlayer;
    }


    /**
     * Play simple click sound effect asynchronously.
     *
     * @param context Context of the sound effect
     */
    public static void playSimpleClick(Context context) {
        playAsync(context, R.raw.camera_simple_click);
    }

    /**
     * Play an audio with the given resource ID.
     *
     * @param context     Context of the sound effect
     * @param soundResId  Resource ID of the sound effect, should point to an existing resource
     */
    public static synchronized void play(Context context, int soundResId) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // create returns null when the resource cannot be played; the next call then throws
            // and is only logged.
            mediaPlayer = MediaPlayer.create(context, soundResId);
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is the music-stream level as a 0-1 fraction, with a floor of 0.3. For example
            // 3 of 15 gives 0.2, which is raised to 0.3.
            float curVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
            float lastversion = 0.3f;
            if (curVolume < 0.3f) {
                curVolume = lastversion;
            }
            mediaPlayer.setVolume(curVolume, curVolume);
            mediaPlayer.start();
        } catch (Exception e) {
            DJILog.d("PlaySound", e.getMessage());
        }
    }

    /**
     * Play an audio with the given resource ID asynchronously.
     *
     * @param context     Context of the sound effect
     * @param soundResId  Resource ID of the sound effect, should point to an existing resource
     */
    public static void playAsync(Context context, int soundResId) {
        // Runs play on a computation thread; play is synchronized, so play calls from different
        // threads take turns on the shared player.
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.computation())
                .subscribe(new SoundPlayAction(context, soundResId), new SoundErrorHandler());
    }
}
