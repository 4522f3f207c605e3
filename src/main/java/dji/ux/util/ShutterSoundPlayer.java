/*
 * Picks a sound resource for each camera event and hands it to SoundPlayer.playAsync, which plays
 * it off the calling thread and stops any sound still playing.
 */
package dji.ux.util;

import android.content.Context;

import dji.ux.R;

public class ShutterSoundPlayer {
    private final Context context;

    /**
     * @param context The context to get shutter sound from.
     */
    public ShutterSoundPlayer(Context context) {
        this.context = context;
    }

    private int getShutterSoundRes(int shutterIndex) {
        // Only 3, 5, 7, 10 and 14 have their own sound; any other index, such as 4, plays
        // shutter_3.
        switch (shutterIndex) {
            case 3:
                return R.raw.shutter_3;
            case 5:
                return R.raw.shutter_5;
            case 7:
                return R.raw.shutter_7;
            case 10:
                return R.raw.shutter_10;
            case 14:
                return R.raw.shutter_14;
            default:
                return R.raw.shutter_3;
        }
    }

    private int getDefaultShutterRes() {
        return R.raw.shutter_1;
    }

    public void playVideoVoice() {
        SoundPlayer.playAsync(context, R.raw.video_voice);
    }

    public void playShutter(int shutterIndex) {
        int soundResId;

        // Indexes of 1 or less, including 0 and negatives, use shutter_1, while 2 falls through to
        // shutter_3.
        if (shutterIndex > 1) {
            soundResId = getShutterSoundRes(shutterIndex);
        } else {
            soundResId = getDefaultShutterRes();
        }

        SoundPlayer.playAsync(context, soundResId);
    }

    public void playEndVideoRecord() {
        SoundPlayer.playAsync(context, R.raw.end_video_record);
    }
}
