/*
 * Stand-in for the product SDK's "sign in again" callback under its obfuscated name: a() when a
 * request finds the pilot's session gone.
 */
package b.a.b.m.a;

public interface m_2 {

    void a();
}
