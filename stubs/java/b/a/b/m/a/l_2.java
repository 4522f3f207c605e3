/*
 * Stand-in for the product SDK's sign-in callback under its obfuscated name: a(error) when
 * sign-in fails or is cancelled, b(pilot) with the signed-in pilot.
 */
package b.a.b.m.a;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;

public interface l_2 {

    void a(DalreRaException e);

    void b(DalreRaPilot pilot);
}
