/*
 * Stand-in for the product SDK's request callback under its obfuscated name: c(T) with the answer,
 * b(error) with an error.
 */
package b.a.b.m.a;

import com.dalrera.airmapsdk.DalreRaException;

public interface b_2<T> {

    void c(T response);

    void b(DalreRaException e);
}
