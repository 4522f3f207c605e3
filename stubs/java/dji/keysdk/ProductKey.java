/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.ProductKey (the DJI SDK is a device SDK that can't
 * run here). Keys of the simulated product as a whole: whether it is connected and its Model,
 * which DJISDKManager sets when it connects the product.
 */
package dji.keysdk;

public class ProductKey extends DJIKey {

    public static final String COMPONENT_KEY = "Product";

    public static final String CONNECTION = "Connection";
    public static final String MODEL_NAME = "ModelName";

    protected ProductKey(String paramKey) {
        super(COMPONENT_KEY, 0, null, 0, paramKey);
    }

    public static ProductKey create(String paramKey) {
        return intern(new ProductKey(paramKey));
    }
}
