/*
 * Turns a ShapeAppearanceModel into an Android Path outlining a rectangle, with one corner
 * treatment per corner and a straight segment per edge. calculatePath first lets each corner
 * treatment fill its ShapePath in local coordinates and builds matrices that place each corner at
 * its bounds point and each edge at its corner's end. A second pass walks the corners in order,
 * joins them with edges and, when a ShadowState is given, records shadow data in it. Edges that
 * cross a neighbouring corner, as judged by overlapsCorner, go into a separate path that is
 * unioned in at the end. overlapsCorner reads the corner paths and matrices left by
 * calculatePath's first loop.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ShapePathBuilder {

    /**
     * Corner outlines in each corner's local frame, filled by the corner treatments and indexed
     * like the corners.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    /**
     * Per-corner matrix that rotates local corner geometry by that corner's angle, then moves it
     * to the bounds corner.
     */
    public final Matrix[] cornerTransforms = new Matrix[4];
    /**
     * Per-edge matrix with the same rotation as its corner, but placed at the mapped end of that
     * corner, so an edge drawn along local +x starts where the corner finishes.
     */
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF pointF = new PointF();
    /**
     * Collects edges that overlap a corner, each as its own subpath, for a single union with the
     * outline at the end.
     */
    public final Path overlappedEdgePath = new Path();
    /**
     * The bounds rectangle as a path, used as the subtrahend when an overlapping edge is clipped.
     */
    public final Path boundsPath = new Path();
    public final ShapePath shapePath = new ShapePath();
    /**
     * Two-element point buffers for Matrix.mapPoints, which overwrites them in place.
     */
    public final float[] scratch = new float[2];
    public final float[] scratch2 = new float[2];
    public final Path edgePath = new Path();
    public final Path cornerPath = new Path();
    /**
     * Guards the corner-overlap test; the constructor sets it to true.
     */
    public final boolean edgeIntersectionCheckEnabled;

    public ShapePathBuilder() {
        this.edgeIntersectionCheckEnabled = true;
        for (int i = 0; i < 4; i++) {
            this.cornerPaths[i] = new ShapePath();
            this.cornerTransforms[i] = new Matrix();
            this.edgeTransforms[i] = new Matrix();
        }
    }

    /**
     * Builds the closed outline of bounds into path. Corners go clockwise: index 0 top-right, 1
     * bottom-right, 2 bottom-left, 3 top-left. Edge i runs from corner i to corner i+1. All
     * buffers are instance fields reused on every call, so one builder must not compute two paths
     * at the same time.
     */
    public final void calculatePath(ShapeAppearanceModel shapeAppearanceModel, float interpolation, RectF bounds, ShadowState shadowState, Path path) {
        EdgeTreatment cornerSize;
        CornerTreatment cornerTreatment;
        // Rewinding clears the output and the shared working paths left by a previous call while
        // keeping their allocations.
        path.rewind();
        this.overlappedEdgePath.rewind();
        this.boundsPath.rewind();
        this.boundsPath.addRect(bounds, Path.Direction.CW);
        // First pass: fills every corner path and both matrix sets before any drawing, since each
        // edge needs the next corner's start point.
        for (int corner = 0; corner < 4; corner++) {
            if (corner == 1) {
                cornerSize = shapeAppearanceModel.bottomRightCornerSize;
            } else if (corner == 2) {
                cornerSize = shapeAppearanceModel.bottomLeftCornerSize;
            } else {
                cornerSize = corner == 3 ? shapeAppearanceModel.topLeftCornerSize : shapeAppearanceModel.topRightCornerSize;
            }
            if (corner == 1) {
                cornerTreatment = shapeAppearanceModel.bottomRightCorner;
            } else if (corner == 2) {
                cornerTreatment = shapeAppearanceModel.bottomLeftCorner;
            } else {
                cornerTreatment = corner == 3 ? shapeAppearanceModel.topLeftCorner : shapeAppearanceModel.topRightCorner;
            }
            cornerTreatment.getCornerPath(interpolation, cornerSize.getCornerSize(bounds), this.cornerPaths[corner]);
            // Corner 0 gets 90, corner 1 gets 180, corner 2 gets 270 and corner 3 gets 0 degrees.
            float angle = ((corner + 1) % 4) * 90;
            this.cornerTransforms[corner].reset();
            if (corner == 1) {
                this.pointF.set(bounds.right, bounds.bottom);
            } else if (corner == 2) {
                this.pointF.set(bounds.left, bounds.bottom);
            } else if (corner != 3) {
                this.pointF.set(bounds.right, bounds.top);
            } else {
                this.pointF.set(bounds.left, bounds.top);
            }
            this.cornerTransforms[corner].setTranslate(this.pointF.x, this.pointF.y);
            // preRotate after setTranslate rotates about the local origin first and then
            // translates; for corner 0 a local point (1, 0) lands one unit below the top-right
            // corner, because 90 degrees turns +x into +y in screen coordinates.
            this.cornerTransforms[corner].preRotate(angle);
            this.scratch[0] = this.cornerPaths[corner].endX;
            this.scratch[1] = this.cornerPaths[corner].endY;
            // Maps the corner's end into bounds coordinates; this becomes the origin of the edge
            // that follows.
            this.cornerTransforms[corner].mapPoints(this.scratch);
            this.edgeTransforms[corner].reset();
            this.edgeTransforms[corner].setTranslate(this.scratch[0], this.scratch[1]);
            this.edgeTransforms[corner].preRotate(angle);
        }
        // Second pass: for each index, draws the corner and then the edge from its end to the next
        // corner's start, wrapping from 3 back to 0.
        for (int edge = 0; edge < 4; edge++) {
            ShapePath cornerShape = this.cornerPaths[edge];
            this.scratch[0] = cornerShape.startX;
            this.scratch[1] = cornerShape.startY;
            this.cornerTransforms[edge].mapPoints(this.scratch);
            // Only the first corner starts a subpath; later corners are joined by a straight line
            // from the previous edge's end.
            if (edge == 0) {
                path.moveTo(this.scratch[0], this.scratch[1]);
            } else {
                path.lineTo(this.scratch[0], this.scratch[1]);
            }
            cornerShape.applyToPath(this.cornerTransforms[edge], path);
            if (shadowState != null) {
                // Shadow flags 0 to 3 belong to corners and 4 to 7 to edges; the operation list
                // and matrix are copied so the reused buffers can change afterwards.
                shadowState.owner.shadowFlags.set(edge, false);
                cornerShape.connectShadow(cornerShape.endShadowAngle);
                shadowState.owner.cornerShadows[edge] = new ShadowSide(new ArrayList(cornerShape.shadowOperations), new Matrix(this.cornerTransforms[edge]));
            }
            int next = (edge + 1) % 4;
            this.scratch[0] = cornerShape.endX;
            this.scratch[1] = cornerShape.endY;
            this.cornerTransforms[edge].mapPoints(this.scratch);
            this.scratch2[0] = this.cornerPaths[next].startX;
            this.scratch2[1] = this.cornerPaths[next].startY;
            this.cornerTransforms[next].mapPoints(this.scratch2);
            // Distance between this corner's end and the next corner's start, less 0.001 and never
            // below zero; for example, ends at (100, 10) and (100, 90) give 79.999.
            float edgeLength = Math.max((float) Math.hypot(this.scratch[0] - this.scratch2[0], this.scratch[1] - this.scratch2[1]) - 0.001f, 0.0f);
            ShapePath edgeShape = this.shapePath;
            edgeShape.reset(0.0f, 270.0f, 0.0f);
            // only checks that the edge treatment for this side is set
            (edge == 1 ? shapeAppearanceModel.bottomEdge : edge == 2 ? shapeAppearanceModel.leftEdge : edge == 3 ? shapeAppearanceModel.topEdge : shapeAppearanceModel.rightEdge).getClass();
            // The edge is a straight run along local +x, which edgeTransforms turns toward the
            // next corner.
            edgeShape.lineTo(edgeLength, 0.0f);
            this.edgePath.reset();
            edgeShape.applyToPath(this.edgeTransforms[edge], this.edgePath);
            // An edge that overlaps either neighbouring corner is kept out of the main outline;
            // because of ||, the second test runs only when the first finds nothing.
            if (this.edgeIntersectionCheckEnabled && (overlapsCorner(this.edgePath, edge) || overlapsCorner(this.edgePath, next))) {
                this.edgePath.op(this.edgePath, this.boundsPath, Path.Op.DIFFERENCE);
                this.scratch[0] = edgeShape.startX;
                this.scratch[1] = edgeShape.startY;
                this.edgeTransforms[edge].mapPoints(this.scratch);
                // Starts a fresh subpath at the edge's mapped start so the diverted edge is not
                // joined to the previous segment.
                this.overlappedEdgePath.moveTo(this.scratch[0], this.scratch[1]);
                edgeShape.applyToPath(this.edgeTransforms[edge], this.overlappedEdgePath);
            } else {
                // Appended straight to the outline, continuing from the corner's end.
                edgeShape.applyToPath(this.edgeTransforms[edge], path);
            }
            if (shadowState != null) {
                shadowState.owner.shadowFlags.set(edge + 4, false);
                edgeShape.connectShadow(edgeShape.endShadowAngle);
                shadowState.owner.edgeShadows[edge] = new ShadowSide(new ArrayList(edgeShape.shadowOperations), new Matrix(this.edgeTransforms[edge]));
            }
        }
        // Closing joins the last edge back to corner 0's start.
        path.close();
        this.overlappedEdgePath.close();
        // The union runs only when some edge was diverted.
        if (!this.overlappedEdgePath.isEmpty()) {
            path.op(this.overlappedEdgePath, Path.Op.UNION);
        }
    }

    // Intersects the given path with the corner at the given index and tells whether anything remains.
    public final boolean overlapsCorner(Path path, int corner) {
        // Redraws the corner in bounds coordinates from the matrices set in calculatePath's first
        // loop.
        this.cornerPath.reset();
        this.cornerPaths[corner].applyToPath(this.cornerTransforms[corner], this.cornerPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.cornerPath.computeBounds(rectF, true);
        // INTERSECT replaces the passed path with the part it shares with the corner, so the
        // caller's path is changed.
        path.op(this.cornerPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        // The result is judged only by the bounds of what remains after the intersection.
        return !rectF.isEmpty() || rectF.width() > 1.0f && rectF.height() > 1.0f;
    }
}
