package app.shape;

/**
 * Hands ShapePathBuilder the shadow state it fills.
 */
public class ShadowState {

	/**
	 * ShapePathBuilder writes its flags and side shadows into this object.
	 */
	public final ShadowRendererState owner;

	public ShadowState(ShadowRendererState owner) {
		this.owner = owner;
	}
}
