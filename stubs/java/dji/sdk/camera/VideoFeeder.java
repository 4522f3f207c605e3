/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.camera.VideoFeeder (the DJI SDK is a device SDK that
 * can't run here). The simulated product's two live-video feeds (primary: main camera, secondary:
 * FPV camera), which keep their listeners; no video arrives.
 */
package dji.sdk.camera;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import dji.common.airlink.PhysicalSource;

public class VideoFeeder {

    /** Receives a feed's raw encoded video. */
    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    /** One live-video feed. */
    public interface VideoFeed {
        boolean addVideoDataListener(VideoDataListener listener);

        boolean removeVideoDataListener(VideoDataListener listener);

        Set<VideoDataListener> getListeners();

        PhysicalSource getVideoSource();
    }

    private static final VideoFeeder INSTANCE = new VideoFeeder();

    private final SimulatedFeed primary = new SimulatedFeed(PhysicalSource.MAIN_CAM);
    private final SimulatedFeed secondary = new SimulatedFeed(PhysicalSource.FPV_CAM);

    private VideoFeeder() {
    }

    public static VideoFeeder getInstance() {
        return INSTANCE;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return primary;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return secondary;
    }

    private static final class SimulatedFeed implements VideoFeed {
        private final PhysicalSource source;
        private final Set<VideoDataListener> listeners = new CopyOnWriteArraySet<VideoDataListener>();

        SimulatedFeed(PhysicalSource source) {
            this.source = source;
        }

        @Override
        public boolean addVideoDataListener(VideoDataListener listener) {
            return listener != null && listeners.add(listener);
        }

        @Override
        public boolean removeVideoDataListener(VideoDataListener listener) {
            return listeners.remove(listener);
        }

        @Override
        public Set<VideoDataListener> getListeners() {
            return Collections.unmodifiableSet(new HashSet<VideoDataListener>(listeners));
        }

        @Override
        public PhysicalSource getVideoSource() {
            return source;
        }
    }
}
