/*
 * Stand-in for Mapbox's Annotation under its obfuscated name (b.g.d.o = annotations): markers and
 * polylines extend it; d() is remove().
 */
package b.g.d.o;

import com.mapbox.mapboxsdk.annotations.Annotation;

public abstract class a_2 extends Annotation {

    protected a_2() {
    }

    /** remove(). */
    public void d() {
        remove();
    }
}
