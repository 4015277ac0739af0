package app.shape;

import android.graphics.RectF;

/**
 * The size of one corner of a ShapeAppearanceModel.
 */
public class EdgeTreatment {

    private final float size;

    public EdgeTreatment(float size) {
        this.size = size;
    }

    /**
     * Bounds are ignored; every shape gets this fixed size.
     */
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
