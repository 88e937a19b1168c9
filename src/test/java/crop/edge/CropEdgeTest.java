package crop.edge;

import android.app.Application;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The crop window keeps its aspect ratio when one edge follows the other three. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropEdgeTest {

    private static void box(float l, float t, float r, float b) {
        CropEdge.LEFT.setPosition(l);
        CropEdge.TOP.setPosition(t);
        CropEdge.RIGHT.setPosition(r);
        CropEdge.BOTTOM.setPosition(b);
    }

    @Test
    public void edgeFollowsAspectRatio() {
        box(100, 100, 500, 400);
        CropEdge.BOTTOM.updatePosition(16f / 9f);
        assertEquals(100 + 400 * 9f / 16f, CropEdge.BOTTOM.getPosition(), 0.01);
        assertEquals(16f / 9f, CropEdge.getWidth() / CropEdge.getHeight(), 0.001);

        box(100, 100, 500, 400);
        CropEdge.LEFT.updatePosition(1f);
        assertEquals(200, CropEdge.LEFT.getPosition(), 0.01);
        CropEdge.TOP.updatePosition(2f);
        assertEquals(400 - 300 / 2f, CropEdge.TOP.getPosition(), 0.01);
        CropEdge.RIGHT.updatePosition(0.5f);
        assertEquals(200 + 0.5f * 150, CropEdge.RIGHT.getPosition(), 0.01);
    }

    @Test
    public void ratioMoveChecksImageBounds() {
        RectF image = new RectF(0, 0, 800, 450);
        box(400, 10, 560, 100);
        // stretching the top edge up to the image top keeps a 16:9 box inside the image
        assertFalse(CropEdge.LEFT.wouldCrossBounds(CropEdge.TOP, image, 16f / 9f));
        // a square box from a tall window would leave the image on the left
        box(100, 0, 150, 450);
        assertTrue(CropEdge.LEFT.wouldCrossBounds(CropEdge.TOP, image, 1f));
        // opposite edges are never adjacent
        assertTrue(CropEdge.LEFT.wouldCrossBounds(CropEdge.RIGHT, image, 1f));
    }
}
