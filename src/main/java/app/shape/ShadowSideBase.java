package app.shape;

/**
 * One side of a shape's shadow.
 */
public abstract class ShadowSideBase {
}
