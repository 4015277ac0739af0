/*
 * Robolectric tests that build paths with ShapePathBuilder over a 100 by 60 rectangle and check
 * the filled region point by point. Sharp corners must give exactly the rectangle. Corner sizes
 * must cut the corners off by size times interpolation. A passed ShadowState must get a shadow for
 * every side and have its flags cleared.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapePathBuilderTest {

    private static final RectF RECT = new RectF(10, 20, 110, 80);

    /**
     * Turns a path into a region clipped to 0..200 on both axes, which covers RECT, so contains()
     * can test single pixels.
     */
    private static Region fill(Path path) {
        Region region = new Region();
        region.setPath(path, new Region(0, 0, 200, 200));
        return region;
    }

    @Test
    public void sharpCornersGiveTheRectangle() {
        Path path = new Path();
        new ShapePathBuilder().calculatePath(new ShapeAppearanceModel(), 1f, RECT, null, path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(RECT, bounds);
        // These points sit just inside the top-left and bottom-right corners, so they are filled
        // only while the corners stay sharp.
        assertTrue(fill(path).contains(11, 21));
        assertTrue(fill(path).contains(108, 78));
    }

    @Test
    public void cutCornersLeaveTheCornerPointsOutside() {
        ShapeAppearanceModel model = new ShapeAppearanceModel();
        model.topRightCornerSize = new EdgeTreatment(10);
        model.bottomRightCornerSize = new EdgeTreatment(10);
        model.bottomLeftCornerSize = new EdgeTreatment(10);
        model.topLeftCornerSize = new EdgeTreatment(10);
        Path path = new Path();
        new ShapePathBuilder().calculatePath(model, 1f, RECT, null, path);
        Region region = fill(path);
        // Each point is 1 pixel in from a corner on both axes, and 1 + 1 = 2 lies within the
        // 10-pixel cut, so the point falls outside.
        int[][] corners = {{109, 21}, {109, 79}, {11, 79}, {11, 21}};
        for (int[] corner : corners)
            assertFalse(corner[0] + "," + corner[1], region.contains(corner[0], corner[1]));
        int[][] inside = {{60, 50}, {60, 21}, {109, 50}, {60, 79}, {11, 50}};
        for (int[] point : inside)
            assertTrue(point[0] + "," + point[1], region.contains(point[0], point[1]));

        // Half the interpolation cuts half as deep.
        new ShapePathBuilder().calculatePath(model, 0.5f, RECT, null, path);
        // At 0.5 the cut is 10 * 0.5 = 5. The point (107, 23) is 3 + 3 = 6 in from the top-right
        // corner, past the cut, while (109, 21) at 1 + 1 = 2 is still cut away.
        assertTrue(fill(path).contains(107, 23));
        assertFalse(fill(path).contains(110 - 1, 20 + 1));
    }

    @Test
    public void shadowStateGetsEverySideAndClearsItsFlags() {
        ShadowRendererState renderer = new ShadowRendererState();
        // All eight flags, corners 0-3 and edges 4-7, start set so the test can see them cleared.
        renderer.shadowFlags.set(0, 8);
        ShapeAppearanceModel model = new ShapeAppearanceModel();
        model.topLeftCornerSize = new EdgeTreatment(10);
        new ShapePathBuilder().calculatePath(model, 1f, RECT, new ShadowState(renderer), new Path());
        assertTrue(renderer.shadowFlags.isEmpty());
        for (int i = 0; i < 4; i++) {
            assertNotNull(renderer.cornerShadows[i]);
            assertNotNull(renderer.edgeShadows[i]);
        }
        // The cut corner casts a line and a turn, each edge one line.
        assertEquals(2, ((ShadowSide) renderer.cornerShadows[3]).operations.size());
        assertEquals(1, ((ShadowSide) renderer.edgeShadows[0]).operations.size());
    }
}
