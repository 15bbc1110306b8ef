/*
 * Robolectric tests, with native graphics, that bring four custom views to exact sizes and check
 * what they computed or painted: SectorShadowView's wedge clip path, the alpha of ShadowView's
 * pixels, RoundProgressBar's stroke width and WifiDecodeView's column count. Every view starts
 * from a fresh instance, so each test also checks that the state is there on the very first pass
 * and does not depend on an earlier draw.
 */
package com.mobile.freewifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Custom views measured and drawn before and at their laid-out size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetDrawTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Measure, then layout, then draw, as the framework orders them, so whatever a view derives
     * from its size already exists when it draws; laying out at (0, 0) makes view coordinates
     * equal bitmap pixels.
     */
    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(pixels));
        return pixels;
    }

    @Test
    public void theGaugeWedgeIsCutAroundTheViewsCentreWhateverTheBitmapsSize() {
        SectorShadowView view = new SectorShadowView(app);
        view.setSwapAngle(270);
        drawn(view, 200, 200);
        Region wedge = new Region();
        // The private clip path is read by reflection and turned into a Region bounded by the
        // 200×200 view, so single pixels can be tested against it.
        wedge.setPath((Path) ReflectionHelpers.getField(view, "clipPath"), new Region(0, 0, 200, 200));
        // The centre is (100, 100): (50, 100) lies to its left and (100, 150) straight below it,
        // and with the angle at 270 the first must be inside the wedge and the second outside.
        assertTrue(wedge.contains(50, 100));
        assertFalse(wedge.contains(100, 150));
    }

    @Test
    public void theShadowIsClearAtTheTopAndFadesInBelowFromTheFirstMeasure() {
        Bitmap pixels = drawn(new ShadowView(app), 10, 90);
        // Row 10 must be fully transparent and the last row (89) partly opaque, after only one
        // measure and draw.
        assertEquals(0, Color.alpha(pixels.getPixel(5, 10)));
        assertTrue(Color.alpha(pixels.getPixel(5, 89)) > 0);
    }

    @Test
    public void theRingIsDrawnWithItsConfiguredStroke() {
        RoundProgressBar bar = new RoundProgressBar(app);
        drawn(bar, 100, 100);
        // A delta of 0 asks for the exact configured size.
        assertEquals(bar.reachedBarSize, bar.paint.getStrokeWidth(), 0f);
    }

    @Test
    public void theDecodeViewHasItsColumnsFromTheFirstMeasure() {
        WifiDecodeView view = new WifiDecodeView(app);
        // The view is only measured, never laid out or drawn, so the column count must be set by
        // measure alone.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertTrue((int) ReflectionHelpers.getField(view, "columnCount") > 0);
    }
}
