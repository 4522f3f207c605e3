package dji.ux.util;

import android.content.Context;

import dji.thirdparty.rx.functions.Action1;

/**
 * The Boolean value is ignored; emitting anything triggers playback.
 */
public final class SoundPlayAction implements Action1<Boolean> {
    /**
     * Context of the sound effect.
     */
    public final Context context;

    /**
     * Resource ID of the sound effect.
     */
    public final int soundResId;

    /**
     * Play an audio with the given resource ID.
     *
     * @param context     Context of the sound effect
     * @param soundResId  Resource ID of the sound effect
     */
    public SoundPlayAction(Context context, int soundResId) {
        this.context = context;
        this.soundResId = soundResId;
    }

    @Override
    public void call(Boolean x) {
        SoundPlayer.play(context, soundResId);
    }
}
