package app.shape;

import java.util.BitSet;

/**
 * Shadow sides of a shape: flags for corners 0-3 and edges 4-7, and each side's shadow.
 */
public class ShadowRendererState {

    public final BitSet shadowFlags = new BitSet(8);
    /**
     * Slots start null until ShapePathBuilder fills each side.
     */
    public final ShadowSideBase[] cornerShadows = new ShadowSideBase[4];
    public final ShadowSideBase[] edgeShadows = new ShadowSideBase[4];
}
