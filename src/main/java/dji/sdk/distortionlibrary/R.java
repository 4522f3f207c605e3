package dji.sdk.distortionlibrary;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name_distortion = 2131886292;

        private string() {
        }
    }
}
