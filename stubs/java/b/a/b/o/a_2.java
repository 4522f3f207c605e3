/*
 * Stand-in for the product SDK's web addresses under their obfuscated names: a() the About page,
 * h() the FAQ page, on the configured web host.
 */
package b.a.b.o;

import app.util3.ApiConfig;

public class a_2 {

    public static String a() {
        return "https://" + ApiConfig.getHost() + "/about";
    }

    public static String h() {
        return "https://" + ApiConfig.getHost() + "/faq";
    }
}
