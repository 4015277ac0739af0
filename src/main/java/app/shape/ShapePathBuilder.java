package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ShapePathBuilder {

    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    public final Matrix[] edgeTransforms = new Matrix[4];
    public final PointF pointF = new PointF();
    public final Path overlappedEdgePath = new Path();
    public final Path boundsPath = new Path();
    public final ShapePath shapePath = new ShapePath();
    public final float[] scratch = new float[2];
    public final float[] scratch2 = new float[2];
    public final Path edgePath = new Path();
    public final Path cornerPath = new Path();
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
     * Builds the closed outline of rectF into path. Corners go clockwise: index 0 top-right, 1
     * bottom-right, 2 bottom-left, 3 top-left. Edge i runs from corner i to corner i+1. All
     * buffers are instance fields reused on every call, so one builder must not compute two paths
     * at the same time.
     */
    public final void calculatePath(ShapeAppearanceModel shapeAppearanceModel, float f, RectF rectF, ShadowState shadowState, Path path) {
        EdgeTreatment edgeTreatment;
        CornerTreatment cornerTreatment;
        // Rewinding clears the paths left over from the previous call.
        path.rewind();
        Path path2 = this.overlappedEdgePath;
        path2.rewind();
        Path path3 = this.boundsPath;
        path3.rewind();
        // The bounds rectangle is subtracted from an edge that overlaps a corner.
        path3.addRect(rectF, Path.Direction.CW);
        int i5 = 0;
        while (true) {
            if (i5 >= 4) {
                break;
            }
            if (i5 == 1) {
                edgeTreatment = shapeAppearanceModel.bottomRightCornerSize;
            } else if (i5 == 2) {
                edgeTreatment = shapeAppearanceModel.bottomLeftCornerSize;
            } else {
                edgeTreatment = i5 == 3 ? shapeAppearanceModel.topLeftCornerSize : shapeAppearanceModel.topRightCornerSize;
            }
            if (i5 == 1) {
                cornerTreatment = shapeAppearanceModel.bottomRightCorner;
            } else if (i5 == 2) {
                cornerTreatment = shapeAppearanceModel.bottomLeftCorner;
            } else {
                cornerTreatment = i5 == 3 ? shapeAppearanceModel.topLeftCorner : shapeAppearanceModel.topRightCorner;
            }
            ShapePath shapePath3 = this.cornerPaths[i5];
            cornerTreatment.getCornerPath(f, edgeTreatment.getCornerSize(rectF), shapePath3);
            // Gives 90, 180, 270 and 0 degrees for corners 0 to 3. This turns the locally built
            // corner shape to face its corner.
            float f3 = ((i5 + 1) % 4) * 90;
            this.cornerTransforms[i5].reset();
            PointF pointF = this.pointF;
            if (i5 == 1) {
                pointF.set(rectF.right, rectF.bottom);
            } else if (i5 == 2) {
                pointF.set(rectF.left, rectF.bottom);
            } else if (i5 != 3) {
                pointF.set(rectF.right, rectF.top);
            } else {
                pointF.set(rectF.left, rectF.top);
            }
            this.cornerTransforms[i5].setTranslate(pointF.x, pointF.y);
            this.cornerTransforms[i5].preRotate(f3);
            ShapePath shapePath4 = this.cornerPaths[i5];
            float[] fArr = this.scratch;
            fArr[0] = shapePath4.endX;
            fArr[1] = shapePath4.endY;
            // The corner's end point, in view coordinates, is where the edge after this corner
            // starts.
            this.cornerTransforms[i5].mapPoints(fArr);
            this.edgeTransforms[i5].reset();
            Matrix matrix = this.edgeTransforms[i5];
            float[] fArr2 = this.scratch;
            matrix.setTranslate(fArr2[0], fArr2[1]);
            this.edgeTransforms[i5].preRotate(f3);
            i5++;
        }
        // This runs as a second pass because edge i also reads corner i+1's transform, which the
        // first pass has to set for all four corners.
        for (int i6 = 0; i6 < 4; i6++) {
            float[] fArr3 = this.scratch;
            ShapePath shapePath5 = this.cornerPaths[i6];
            fArr3[0] = shapePath5.startX;
            fArr3[1] = shapePath5.startY;
            this.cornerTransforms[i6].mapPoints(fArr3);
            // Corner 0 opens the subpath. Every later corner is joined with a line from the end of
            // the previous edge.
            if (i6 == 0) {
                float[] fArr4 = this.scratch;
                path.moveTo(fArr4[0], fArr4[1]);
            } else {
                float[] fArr5 = this.scratch;
                path.lineTo(fArr5[0], fArr5[1]);
            }
            this.cornerPaths[i6].applyToPath(this.cornerTransforms[i6], path);
            if (shadowState != null) {
                ShapePath shapePath6 = this.cornerPaths[i6];
                Matrix matrix2 = this.cornerTransforms[i6];
                ((ShadowRendererState) shadowState.owner).shadowFlags.set(i6, false);
                ShadowSideBase[] shadowSideBaseArr = ((ShadowRendererState) shadowState.owner).cornerShadows;
                shapePath6.connectShadow(shapePath6.endShadowAngle);
                // The operations list and matrix are copied, because cornerPaths and
                // cornerTransforms are overwritten on the next call.
                shadowSideBaseArr[i6] = new ShadowSide(new ArrayList(shapePath6.shadowOperations), new Matrix(matrix2));
            }
            int i7 = (i6 + 1) % 4;
            float[] fArr6 = this.scratch;
            ShapePath shapePath7 = this.cornerPaths[i6];
            fArr6[0] = shapePath7.endX;
            fArr6[1] = shapePath7.endY;
            this.cornerTransforms[i6].mapPoints(fArr6);
            float[] fArr7 = this.scratch2;
            ShapePath shapePath8 = this.cornerPaths[i7];
            fArr7[0] = shapePath8.startX;
            fArr7[1] = shapePath8.startY;
            this.cornerTransforms[i7].mapPoints(fArr7);
            float[] fArr8 = this.scratch;
            float f4 = fArr8[0];
            float f5 = fArr8[1];
            float[] fArr9 = this.scratch2;
            // The edge length is the gap between this corner's end and the next corner's start,
            // shortened by 0.001. Points 80 apart give 79.999. A gap of 0.0005 gives 0, never a
            // negative length.
            float max = Math.max((float) Math.hypot(f4 - fArr9[0], f5 - fArr9[1]) - 0.001f, 0.0f);
            float[] fArr10 = this.scratch;
            ShapePath shapePath9 = this.cornerPaths[i6];
            fArr10[0] = shapePath9.endX;
            fArr10[1] = shapePath9.endY;
            this.cornerTransforms[i6].mapPoints(fArr10);
            // distance of the edge start to the center; the result is not used
            if (i6 == 1 || i6 == 3) {
                Math.abs(rectF.centerX() - this.scratch[0]);
            } else {
                Math.abs(rectF.centerY() - this.scratch[1]);
            }
            ShapePath shapePath10 = this.shapePath;
            shapePath10.reset(0.0f, 270.0f, 0.0f);
            // only checks that the edge treatment for this side is set
            (i6 == 1 ? shapeAppearanceModel.bottomEdge : i6 == 2 ? shapeAppearanceModel.leftEdge : i6 == 3 ? shapeAppearanceModel.topEdge : shapeAppearanceModel.rightEdge).getClass();
            // The edge is a straight line along the local x axis. The edge transform places and
            // turns it.
            shapePath10.lineTo(max, 0.0f);
            this.edgePath.reset();
            shapePath10.applyToPath(this.edgeTransforms[i6], this.edgePath);
            // An edge that overlaps either adjacent corner goes into a separate path and is merged
            // at the end, instead of being appended to the outline.
            if (this.edgeIntersectionCheckEnabled && (overlapsCorner(this.edgePath, i6) || overlapsCorner(this.edgePath, i7))) {
                this.edgePath.op(this.edgePath, path3, Path.Op.DIFFERENCE);
                float[] fArr11 = this.scratch;
                fArr11[0] = shapePath10.startX;
                fArr11[1] = shapePath10.startY;
                this.edgeTransforms[i6].mapPoints(fArr11);
                path2.moveTo(fArr11[0], fArr11[1]);
                shapePath10.applyToPath(this.edgeTransforms[i6], path2);
            } else {
                shapePath10.applyToPath(this.edgeTransforms[i6], path);
            }
            if (shadowState != null) {
                Matrix matrix3 = this.edgeTransforms[i6];
                ((ShadowRendererState) shadowState.owner).shadowFlags.set(i6 + 4, false);
                ShadowSideBase[] shadowSideBaseArr2 = ((ShadowRendererState) shadowState.owner).edgeShadows;
                shapePath10.connectShadow(shapePath10.endShadowAngle);
                shadowSideBaseArr2[i6] = new ShadowSide(new ArrayList(shapePath10.shadowOperations), new Matrix(matrix3));
            }
        }
        path.close();
        path2.close();
        // The union only runs when at least one edge was moved aside.
        if (!path2.isEmpty()) {
            path.op(path2, Path.Op.UNION);
        }
    }

    // Intersects the given path with the corner at the given index and tells whether anything remains.
    public final boolean overlapsCorner(Path path, int i) {
        this.cornerPath.reset();
        ShapePath shapePath = this.cornerPaths[i];
        shapePath.applyToPath(this.cornerTransforms[i], this.cornerPath);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        this.cornerPath.computeBounds(rectF, true);
        // The path passed in is replaced by its intersection with the corner.
        path.op(this.cornerPath, Path.Op.INTERSECT);
        path.computeBounds(rectF, true);
        return !rectF.isEmpty() || rectF.width() > 1.0f && rectF.height() > 1.0f;
    }
}
