/*
 * Wraps one TextToSpeech engine: the constructor starts it, onInit marks it ready and speaks the
 * one held message, and speak either plays text at once or holds it until then. The announce
 * methods speak string resources and shutdown releases the engine.
 */
package app.drone.flight;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.dalrera.dalrera.R;

import java.util.Locale;

/**
 * Speaks flight events and alerts aloud. Text given before the speech engine is ready is spoken
 * once it is.
 */
public class Annunciator implements TextToSpeech.OnInitListener {

    private final Context context;
    private final TextToSpeech textToSpeech;
    private boolean ready;
    private String pending;

    public Annunciator(Context context) {
        // The application context, when there is one, keeps the engine from holding on to the
        // caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.textToSpeech = new TextToSpeech(this.context, this);
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves ready false, so every later message is only held and never spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            textToSpeech.setLanguage(Locale.getDefault());
            if (pending != null) {
                speak(pending);
                pending = null;
            }
        }
    }

    public void speak(String message) {
        if (!ready) {
            // Only the latest message is held; an earlier unspoken one is replaced.
            pending = message;
            return;
        }
        // QUEUE_FLUSH cuts off whatever is being spoken; the message text itself serves as the
        // utterance id.
        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, message);
    }

    public boolean isSpeaking() {
        return ready && textToSpeech.isSpeaking();
    }

    public void announceSubmittingFlight() {
        speak(context.getString(R.string.annunciator_submitting_flight));
    }

    public void announceSubmitted() {
        speak(context.getString(R.string.annunciator_flight_submitted));
    }

    public void announceSubmitFailed() {
        speak(context.getString(R.string.annunciator_flight_submit_failed));
    }

    public void announceLanding() {
        speak(context.getString(R.string.annunciator_landing));
    }

    public void shutdown() {
        textToSpeech.stop();
        textToSpeech.shutdown();
    }
}
