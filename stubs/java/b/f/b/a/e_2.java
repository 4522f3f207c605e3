/*
 * Stand-in for the turf web view's result callback under its obfuscated name (b.f.b.a.e_2):
 * a(result) gets the buffered GeoJSON FeatureCollection as text.
 */
package b.f.b.a;

public interface e_2 {
    void a(String result);
}
