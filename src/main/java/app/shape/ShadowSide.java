package app.shape;

import android.graphics.Matrix;

import java.util.List;

/**
 * One side's shadow operations and its matrix, kept as given.
 */
public class ShadowSide extends ShadowSideBase {

    public final List<?> operations;
    public final Matrix matrix;

    public ShadowSide(List<?> operations, Matrix matrix) {
        // Stored by reference, not copied: later changes to the list or matrix show through here.
        this.operations = operations;
        this.matrix = matrix;
    }
}
