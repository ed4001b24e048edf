/*
 * Tests GifImageView playback and GifDecoder directly, using native graphics mode so bitmaps hold
 * real pixels. Playback is observed by polling the main looper and sampling one pixel of the shown
 * bitmap, keeping only changes, so three entries mean two frame switches. The decoder tests read a
 * bundled interlaced GIF and make sure that bytes which are not a GIF are refused.
 */
package com.galverix.android.ads.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.model.GifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifImageViewTest {

    /**
     * Frames are told apart by the colour at (8, 8) alone.
     */
    private static int shownPixel(GifImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(8, 8);
    }

    @Test
    public void showsTheFramesOfTheLoadingGifInTurnUntilStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifImageView view = new GifImageView(activity);
        view.setGifStream(activity.getAssets().open(AdManager.getDefaultLoadingGifPath()));

        List<Integer> shown = new ArrayList<Integer>();
        // The three-second cap keeps the loop from hanging if frames stop changing; the count
        // assertion then fails with fewer than three entries.
        long until = System.currentTimeMillis() + 3000;
        while (shown.size() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() != null) {
                int pixel = shownPixel(view);
                // Only changes are added, so a frame seen across several polls counts once.
                if (shown.isEmpty() || shown.get(shown.size() - 1) != pixel) {
                    shown.add(pixel);
                }
            }
        }
        assertEquals(3, shown.size());
        // first frame blue, second orange, then blue again
        assertTrue(Color.blue(shown.get(0)) > Color.red(shown.get(0)));
        assertTrue(Color.red(shown.get(1)) > Color.blue(shown.get(1)));
        assertEquals(shown.get(0), shown.get(2));

        // After stopGif the shown pixel must stay the same across half a second and a looper idle.
        view.stopGif();
        int last = shownPixel(view);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shownPixel(view));

        // a new GIF over the shown one: the view still draws before its first frame
        view.setGifStream(activity.getAssets().open(AdManager.getDefaultLoadingGifPath()));
        view.draw(new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        view.stopGif();
    }

    @Test
    public void decodesInterlacedRowsAndTransparency() throws Exception {
        InputStream in = getClass().getResourceAsStream("/gif/interlaced.gif");
        GifDecoder decoder = GifDecoder.decode(in.readAllBytes());
        assertEquals(3, decoder.getWidth());
        assertEquals(8, decoder.getHeight());
        // Interlaced rows are stored out of order and must be put back in place, so reading column
        // 1 row by row gives two red, two green, two blue, then two transparent rows read as 0.
        int[] expected = {Color.RED, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE, Color.BLUE, 0, 0};
        for (int row = 0; row < 8; row++) {
            assertEquals("row " + row, expected[row], decoder.nextFrame().getBitmap().getPixel(1, row));
        }
    }

    @Test
    public void refusesDataThatIsNotAGif() {
        // decode returns null instead of throwing, both for text data and for a three-byte array
        // too short for a header.
        assertNull(GifDecoder.decode("PNG not a gif at all".getBytes()));
        assertNull(GifDecoder.decode(new byte[3]));
    }
}
