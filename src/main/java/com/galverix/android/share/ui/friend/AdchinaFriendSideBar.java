/*
 * Draws a vertical index strip of the LETTERS entries, stacked in equal bands from top to bottom,
 * and turns touches on it into letter selections. dispatchTouchEvent maps the touch Y to an index;
 * when that index changes and is in range, it notifies the optional listener, shows the letter in
 * the optional tip view and stores it in selectedIndex. onDraw reads selectedIndex to highlight
 * that letter. Release or cancel resets selectedIndex to -1 and hides the tip.
 */
package com.galverix.android.share.ui.friend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class AdchinaFriendSideBar extends View {

    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means nothing is selected, so the first in-range touch always counts as a change.
     */
    private int selectedIndex = -1;
    private TextView tipView;
    private LetterChangeListener letterListener;
    private Paint paint = new Paint();
    /**
     * Pixels per density-independent unit, read in every constructor and used to scale the text
     * size.
     */
    private float density = 1.0f;
    private Context context;

    public AdchinaFriendSideBar(final Context context) {
        super(context);
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public AdchinaFriendSideBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public AdchinaFriendSideBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public void setTipView(final TextView tipView) {
        this.tipView = tipView;
    }

    public void setLetterListener(final LetterChangeListener listener) {
        this.letterListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        final int action = event.getAction();
        final float listY = event.getY();
        final int lastIndex = selectedIndex;

        final LetterChangeListener listener = letterListener;
        // Splits the height into LETTERS.length equal bands: with height 540 and 27 entries, y 100
        // gives 100 / 540 * 27 = 5, so "F". The cast truncates toward zero, so y -10 gives -0.5
        // and maps to 0; points further above or below the view fall out of range.
        final int currIndex = (int) (listY / getHeight() * LETTERS.length);

        switch (action) {
            // Release or cancel clears the highlight and hides the tip.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (tipView != null) {
                    tipView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Callbacks fire only when the band changes, so dragging inside one letter does
                // not repeat them; an out-of-range index keeps the previous selection.
                if (lastIndex != currIndex) {
                    if (currIndex >= 0 && currIndex < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[currIndex]);
                        }
                        if (tipView != null) {
                            tipView.setText(LETTERS[currIndex]);
                            tipView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = currIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event so the strip keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        // Integer division: height 550 with 27 entries gives bands of 20 pixels, leaving 10 spare
        // pixels at the bottom.
        final int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
           
            // Text is 12 density-independent units, so 24 pixels at density 2.0.
            paint.setTextSize(12 * this.density);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centers each letter horizontally by subtracting half its measured width from the
            // view's midpoint.
            final float xPos = (width / 2) - paint.measureText(LETTERS[i]) / 2F;
            // The baseline sits at the bottom of each band: with 20-pixel bands, letter 0 is drawn
            // at y 20 and letter 1 at y 40.
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears the highlight color and fake bold so the next letter starts from defaults
            // before the loop sets the common style again.
            paint.reset();

        }

    }
}
