/*
 * Logs the message of a sound playback error under the "PlaySound" tag.
 */
package dji.ux.util;

import dji.log.DJILog;
import dji.thirdparty.rx.functions.Action1;

public final class SoundErrorHandler implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
        DJILog.d("PlaySound", throwable.getMessage());
    }
}
