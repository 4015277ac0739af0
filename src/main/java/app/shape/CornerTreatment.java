package app.shape;

/**
 * A cut corner: a straight line across the corner, built in local coordinates.
 */
public class CornerTreatment {

	/**
	 * Cuts from (0, size * interpolation) to (size * interpolation, 0); a size of 0 gives a sharp
	 * corner.
	 */
	public void getCornerPath(float interpolation, float size, ShapePath shapePath) {
		// Example: size 10 at interpolation 0.5 cuts 5 in along each side.
		float cut = size * interpolation;
		shapePath.reset(cut, 180f, 90f);
		shapePath.lineTo(cut, 0f);
	}
}
