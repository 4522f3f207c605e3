package dji.ux.util;

/**
 * Maps a value from one scale to another and back.
 */
public abstract class ScaleBase {

    public abstract float scaleForward(float val);

    public abstract float scaleBackward(float val);
}
