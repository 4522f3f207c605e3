/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.camera.VideoFeeder (the DJI SDK is a device SDK that
 * can't run here). The simulated product's two live-video feeds (primary: main camera, secondary:
 * FPV camera). No video arrives by itself; a test pushes encoded bytes to a feed's listeners with
 * simulateVideoData(feed, bytes).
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

    // Stand-in control

    /** Hands size bytes of data to every listener of the feed, on the calling thread. */
    public void simulateVideoData(VideoFeed feed, byte[] data, int size) {
        if (feed == null) {
            return;
        }
        for (VideoDataListener listener : feed.getListeners()) {
            listener.onReceive(data, size);
        }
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
