package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A path piece built in local coordinates: straight lines from a start point, replayed onto a
 * Path through a matrix, with the steps its shadow takes.
 */
public class ShapePath {

    /**
     * A straight line to (x, y).
     */
    public static final class LineOperation {
        public final float x;
        public final float y;

        LineOperation(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * A turn of the shadow from one angle to another, in degrees.
     */
    public static final class ShadowTurn {
        public final float fromAngle;
        public final float toAngle;

        ShadowTurn(float fromAngle, float toAngle) {
            this.fromAngle = fromAngle;
            this.toAngle = toAngle;
        }
    }

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    private float shadowAngle;
    public float endShadowAngle;
    private final List<LineOperation> operations = new ArrayList<>();
    /**
     * operations feed applyToPath; shadowOperations also get the ShadowTurn entries from
     * connectShadow.
     */
    public final List<Object> shadowOperations = new ArrayList<>();

    /**
     * Starts over at (0, startY) with the shadow at shadowStartAngle, to end at shadowStartAngle +
     * shadowSweepAngle.
     */
    public void reset(float startY, float shadowStartAngle, float shadowSweepAngle) {
        operations.clear();
        shadowOperations.clear();
        startX = 0f;
        this.startY = startY;
        endX = 0f;
        // The end starts equal to the start, so a piece with no lines ends where it began.
        endY = startY;
        shadowAngle = shadowStartAngle;
        // Example: a start of 180 and a sweep of 90 give an end angle of 270.
        endShadowAngle = shadowStartAngle + shadowSweepAngle;
    }

    public void lineTo(float x, float y) {
        LineOperation operation = new LineOperation(x, y);
        operations.add(operation);
        // The same LineOperation object goes into both lists.
        shadowOperations.add(operation);
        endX = x;
        endY = y;
    }

    /**
     * Replays the lines onto path, each point mapped through matrix.
     */
    public void applyToPath(Matrix matrix, Path path) {
        // One buffer is reused for every point; mapPoints overwrites it in place.
        float[] point = new float[2];
        for (LineOperation operation : operations) {
            point[0] = operation.x;
            point[1] = operation.y;
            matrix.mapPoints(point);
            // The start point itself is never added here; only the line ends are.
            path.lineTo(point[0], point[1]);
        }
    }

    public void connectShadow(float angle) {
        // A call at the current angle records nothing.
        if (shadowAngle == angle)
            return;
        shadowOperations.add(new ShadowTurn(shadowAngle, angle));
        shadowAngle = angle;
    }
}
