/*
 * Holds the four corner shapes, four corner sizes and four edges as public fields that callers
 * replace one by one. Every size starts at 0, and CornerTreatment cuts size times interpolation
 * deep, so an untouched model gives sharp corners.
 */
package app.shape;

/**
 * The corners, corner sizes and edges that ShapePathBuilder reads; sharp corners unless set.
 */
public class ShapeAppearanceModel {

    /**
     * The corner fields run clockwise from the top right.
     */
    public CornerTreatment topRightCorner = new CornerTreatment();
    public CornerTreatment bottomRightCorner = new CornerTreatment();
    public CornerTreatment bottomLeftCorner = new CornerTreatment();
    public CornerTreatment topLeftCorner = new CornerTreatment();

    public EdgeTreatment topRightCornerSize = new EdgeTreatment(0f);
    public EdgeTreatment bottomRightCornerSize = new EdgeTreatment(0f);
    public EdgeTreatment bottomLeftCornerSize = new EdgeTreatment(0f);
    public EdgeTreatment topLeftCornerSize = new EdgeTreatment(0f);

    public EdgeTreatment rightEdge = new EdgeTreatment(0f);
    public EdgeTreatment bottomEdge = new EdgeTreatment(0f);
    public EdgeTreatment leftEdge = new EdgeTreatment(0f);
    public EdgeTreatment topEdge = new EdgeTreatment(0f);
}
