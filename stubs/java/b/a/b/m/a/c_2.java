/*
 * Stand-in for the product SDK's live-connection listener under its obfuscated name (what the
 * main screen implements): onConnected() when the live (traffic) connection opens; c(topic,
 * message) for a message on it.
 */
package b.a.b.m.a;

public interface c_2 {

    void onConnected();

    void c(String topic, String message);
}
