/*
 * A linear scaler configured through its Builder. The forward and backward directions each use
 * their own scale/range pair. Because the pairs are independent, backward undoes forward only when
 * they are set up as inverses, for example toScale equal to fromRange and toRange equal to
 * fromScale.
 */
package dji.ux.util;

public class RatioScaler extends dji.ux.util.ScaleBase {

    private int fromRange;
    private int toRange;
    private int fromScale;
    private int toScale;

    /**
     * Private, so instances come only from Builder.build().
     */
    private RatioScaler(int fromRange, int toRange, int fromScale, int toScale) {
        this.fromRange = fromRange;
        this.toRange = toRange;
        this.fromScale = fromScale;
        this.toScale = toScale;
    }

    @Override
    public float scaleForward(float val) {
        // The integer fields are promoted to float, so there is no integer truncation. With
        // fromScale 100 and fromRange 50, an input of 2 gives 2 * 100 / 50 = 4. A fromRange of 0
        // gives Infinity, or NaN when the product is also 0, rather than throwing.
        return val * this.fromScale / this.fromRange;
    }

    @Override
    public float scaleBackward(float val) {
        // Uses the same arithmetic with toScale and toRange; a toRange of 0 behaves as in the
        // forward direction.
        return val * this.toScale / this.toRange;
    }

    /**
     * Any value left unset stays 0. build() copies the current values, so a builder can be reused.
     */
    public static class Builder {
        private int fromRange;
        private int toRange;
        private int fromScale;
        private int toScale;

        public dji.ux.util.RatioScaler.Builder setFromRange(int fromRange) {
            this.fromRange = fromRange;
            return this;
        }

        public dji.ux.util.RatioScaler.Builder setToRange(int toRange) {
            this.toRange = toRange;
            return this;
        }

        public dji.ux.util.RatioScaler.Builder setFromScale(int fromScale) {
            this.fromScale = fromScale;
            return this;
        }

        public dji.ux.util.RatioScaler.Builder setToScale(int toScale) {
            this.toScale = toScale;
            return this;
        }

        public dji.ux.util.RatioScaler build() {
            return new dji.ux.util.RatioScaler(this.fromRange, this.toRange, this.fromScale, this.toScale);
        }
    }
}
