/*
 * Plain data holder for a satellite's index, port and name, with a toString such as "index:3
 * port:2 name:X".
 */
package app.looper;

public class SatelliteInfo {
    public int index;
    public int port;
    public String name;

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return new StringBuilder().append("index:").
                append(this.index).append(" port:").
                append(this.port).append(" name:").
                append(this.name).toString();
    }
}
