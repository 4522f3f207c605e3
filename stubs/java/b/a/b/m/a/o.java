/*
 * Stand-in for the product SDK's success-only callback under its obfuscated name: c(T) with the
 * answer; an error is only logged by the SDK.
 */
package b.a.b.m.a;

public interface o<T> {

    void c(T response);
}
