package f;

/**
 * Hands ShapePathBuilder the shadow state it fills: owner is an app.shape.ShadowRendererState.
 */
public class ShadowState {

	public final Object owner;

	public ShadowState(Object owner) {
		this.owner = owner;
	}
}
