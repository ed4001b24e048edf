/*
 * Plays an animated GIF inside an ImageView by painting decoded frames into one mutable bitmap.
 * setGifResource and setGifStream stop any current playback, size the bitmap, read the whole
 * stream into a GifDecoder, slow the frame rate to suit the first frame, size the bitmap again to
 * the GIF, and start a Timer running a FrameTask. handleMessage, called through frameHandler,
 * draws the next frame and restarts the timer when a frame needs a slower rate. gifDecoder,
 * frameBitmap, frameTimer and frameRate are shared by these steps, and stopGif or detaching resets
 * them.
 */
package com.galverix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galverix.android.ads.model.GifDecoder;
import com.galverix.android.ads.model.GifFrame;
import com.galverix.android.ads.util.AdUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class GifImageView extends ImageView implements Handler.Callback {

    private GifDecoder gifDecoder;
    private Bitmap frameBitmap;
    private Timer frameTimer;
    /**
     * Frames per second, 12 by default; it is only ever lowered during playback, and stopGif
     * resets it.
     */
    private float frameRate = 12;
    private boolean delayOverridden = false;
    Handler frameHandler;

    public GifImageView(Context context) {
        super(context);
        initHandler();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    /**
     * Scales the GIF into the bitmap while keeping its aspect ratio, centering it, then draws the
     * frame at its offset within the GIF. Because allocateFrameBitmap sizes the bitmap to the GIF,
     * the ratios usually match, the offset is 0 and the image fills the bitmap.
     */
    private void drawFrame(GifFrame frame)
    {
        if (frameBitmap == null || gifDecoder==null || frameBitmap.getWidth()<=0 || frameBitmap.getHeight()<=0 || gifDecoder.getWidth()<=0 || gifDecoder.getHeight()<=0)
        {
            return;
        }

        Canvas canvas = new Canvas();
        // A Canvas can draw only into a mutable bitmap, so an immutable one is replaced by a
        // mutable ARGB_4444 copy and the old one is recycled.
        if (frameBitmap.isMutable()==false) {
            Bitmap tmp = frameBitmap;
            frameBitmap = frameBitmap.copy(Bitmap.Config.ARGB_4444, true);
            tmp.recycle();
        }

        canvas.setBitmap(frameBitmap);
        float widthRatio = frameBitmap.getWidth()*1.0f/frameBitmap.getHeight();
        float contentRatio = gifDecoder.getWidth()*1.0f/gifDecoder.getHeight();
        int drawWidth, drawHeight;
        // Example: a 200x100 bitmap and a 100x100 GIF give ratios 2 and 1, so drawHeight is 100,
        // drawWidth is 100 and the left margin is 50; a 50-pixel-wide frame at x=10 then spans 60
        // to 110.
        if (widthRatio > contentRatio)
        {
            drawHeight = frameBitmap.getHeight();
            drawWidth = Math.round(drawHeight * contentRatio);
        }else
        {
            drawWidth = frameBitmap.getWidth();
            drawHeight = Math.round(drawWidth / contentRatio);
        }
        int drawLeft = (frameBitmap.getWidth()-drawWidth)/2 + frame.getX()*drawWidth/gifDecoder.getWidth();
        int drawTop  = (frameBitmap.getHeight()-drawHeight)/2 + frame.getY()*drawHeight/gifDecoder.getHeight();
        Rect from = new Rect(0,0,frame.getBitmap().getWidth(), frame.getBitmap().getHeight());
        Rect to = new Rect(drawLeft, drawTop,
                drawLeft + drawWidth*frame.getBitmap().getWidth()/gifDecoder.getWidth(),
                drawTop + drawHeight*frame.getBitmap().getHeight()/gifDecoder.getHeight());
        canvas.drawBitmap(frame.getBitmap(), from, to, null);
        canvas.save();

    }

    private void initHandler()
    {
        frameHandler = new Handler(this);
    }

    /**
     * Reads the stream one byte at a time into memory, then decodes it in one call. On an
     * IOException gifDecoder keeps its old value, which is null after stopGif. Both streams are
     * closed in every case.
     */
    private void decodeStream(InputStream stream){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int c;
            while ((c= stream.read())!=-1)
            {
                outputStream.write(c);
            }
            byte[] buffer = outputStream.toByteArray();
            gifDecoder = GifDecoder.decode(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AdUtils.closeQuietly(outputStream);
            AdUtils.closeInputStream(stream);
        }
    }

    private void scheduleFrames()
    {
        // The period is 1000/frameRate milliseconds, so 12 fps gives 83 ms and a zero rate gives
        // 100 ms; the first tick runs at once.
        int delay;
        if (frameRate != 0)
        {
            delay = (int)(1000.0/frameRate);
        } else
        {
            delay = 100;
        }
        frameTimer = new Timer();
        FrameTask frameTask = new FrameTask(this);
        frameTimer.schedule(frameTask, 0, delay);
    }

    /**
     * Frame delays below 100 ms count as 100, so the rate never exceeds 10 fps from here, and the
     * rate is only lowered: the default 12 with a 40 ms delay becomes 10 fps, and a 200 ms delay
     * gives 5 fps.
     */
    private void adjustFrameDelay()
    {
        if (gifDecoder == null || gifDecoder.nextFrame()==null)
        {
            return;
        }
        int delay = gifDecoder.nextFrame().getDelay();
        float fps = 1000.0f / (delay > 100?delay:100);
        if (fps < frameRate)
        {
            frameRate = fps;
        }
    }

    /**
     * Uses the view's hit rect size until a decoder exists, then the GIF's own size; if either
     * side is 0, the current bitmap is kept. Failures are printed.
     */
    private void allocateFrameBitmap()
    {
        try
        {
            Rect bounds = new Rect();
            this.getHitRect(bounds);
            int width = bounds.width();
            int height = bounds.height();

            if(gifDecoder!=null)
            {
                width = gifDecoder.getWidth();
                height = gifDecoder.getHeight();
            }

            if (width > 0 && height > 0)
            {
                if(frameBitmap != null)
                {
                    // The view stops showing the old bitmap before it is recycled, so it never
                    // draws a recycled bitmap.
                    setImageBitmap(null);
                    frameBitmap.recycle();
                }

                frameBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
                AdUtils.drawViewToBitmap(this, frameBitmap);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes pending messages with what 1 before cancelling the timer, and resets the rate only
     * if a timer was ever started; releasing and nulling the decoder turns handleMessage into a
     * no-op.
     */
    public void stopGif()
    {
        if(frameTimer != null)
        {
            frameHandler.removeMessages(1);
            frameTimer.cancel();
            frameRate = 12;
        }
        if(gifDecoder != null)
        {
            gifDecoder.release();
            gifDecoder = null;
        }
    }

    public void setGifResource(int id) {
        try {
            stopGif();

            // With the decoder cleared by stopGif, this first call sizes the bitmap to the view
            // itself.
            allocateFrameBitmap();
            decodeStream(getResources().openRawResource(id));
            adjustFrameDelay();
            // resize the bitmap to the decoded GIF's dimensions
            allocateFrameBitmap();
            scheduleFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGifStream(InputStream is)
    {
        try {
            stopGif();

            allocateFrameBitmap();
            decodeStream(is);
            adjustFrameDelay();
            allocateFrameBitmap();
            scheduleFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the current frame and advances the decoder before drawing, so a drawing failure still
     * moves playback forward. Frames that are null or recycled are skipped without drawing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (gifDecoder!=null) {
            try {
                GifFrame frame = gifDecoder.nextFrame();
                gifDecoder.advance();
                if (frame!=null && frame.getBitmap()!=null && !frame.getBitmap().isRecycled()) {
                    if(frameBitmap==null){
                        allocateFrameBitmap();
                    }
                    if(frameBitmap!=null) {
                        drawFrame(frame);
                        setImageBitmap(frameBitmap);
                    }
                    // If this frame needs a slower rate, the running timer is cancelled and
                    // replaced. Because frameRate only goes down, each restart lowers the period.
                    if (!delayOverridden) {
                        int delay = frame.getDelay();
                        float fps = 1000.0f / (delay > 100 ? delay : 100);
                        if (fps < frameRate) {
                            frameRate = fps;
                            frameTimer.cancel();
                            scheduleFrames();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Stops playback first so no frame tick draws into the bitmap after it is recycled here, then
     * clears the image.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopGif();
        if (frameBitmap!=null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        setImageBitmap(null);
    }
}
