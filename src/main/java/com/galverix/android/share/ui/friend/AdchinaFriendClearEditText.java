/*
 * Adds a clear icon to an EditText: the icon sits in the right compound-drawable slot only while
 * the field is focused and non-empty, and a touch released over it empties the text. Construction
 * runs through the three-argument constructor, which picks the icon (the right drawable already
 * set on the view, else a PNG bundled on the classpath), scales it by screen density, hides it,
 * and registers the view as its own focus and text listener. Focus changes and text edits both
 * recompute visibility, and onTouchEvent hit-tests only while the icon is shown.
 */
package com.galverix.android.share.ui.friend;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galverix.android.ads.util.AdUtils;

import java.io.InputStream;

/**
 * 带清除功能的EditText
 *
 */
public class AdchinaFriendClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 清除文本框的图标
     */
    private Drawable clearDrawable;
    private Context context;

    public AdchinaFriendClearEditText(final Context context) {
        this(context, null);
        this.context = context;
    }

    public AdchinaFriendClearEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public AdchinaFriendClearEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initClearButton because it reads the density through context; the shorter
        // constructors assign it only after the chain has already run.
        this.context = context;
        initClearButton();
    }

    /**
     * Opens the path with an absolute classpath lookup and decodes it into a BitmapDrawable,
     * closing the stream in finally even if decoding throws.
     */
    private BitmapDrawable loadResourceDrawable(String path) {
        InputStream in = getClass().getResourceAsStream(path);
        try {
            return new BitmapDrawable(in);
        } finally {
            AdUtils.closeQuietly(in);
        }
    }


    /**
     * 初始化clearDrawable，默认隐藏，并注册焦点和文本监听
     */
    private void initClearButton() {
        // Index 2 of the left, top, right, bottom array is the right slot, so an icon given in the
        // layout is reused.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = loadResourceDrawable("/com/galverix/android/share/assets/friend_close_button.png");
        }
        
        float density = context.getResources().getDisplayMetrics().density;
        
        // setClearVisible uses setCompoundDrawables, which draws with these bounds, so they must
        // be set first; a 20-pixel-wide icon at density 2.0 gets bounds 40 pixels wide.
        clearDrawable.setBounds(0, 0, (int) (clearDrawable.getIntrinsicWidth() * density), (int) (clearDrawable.getIntrinsicHeight() * density));
        setClearVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 设置删除图标
     *
     * @param visible
     */
    protected void setClearVisible(final boolean visible) {
        final Drawable right = visible ? clearDrawable : null;
        // Re-reads the other three slots so only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            setClearVisible(getText().length() > 0);
        } else {
            setClearVisible(false);
        }

    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Like onFocusChange, shows the icon only on a focused field that holds text.
        setClearVisible(hasFocus() && s.length() > 0);
    }

    public void afterTextChanged(final Editable s) {

    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A null right slot means the icon is hidden, so taps on that strip then do nothing
        // special.
        if (getCompoundDrawables()[2] != null) {

            // Hit test uses the icon's bounds, scaled by density at init, so the tappable strip is
            // the drawn icon.
            final boolean tappedX = event.getAction() == MotionEvent.ACTION_UP && event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getBounds().width())
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (tappedX) {
                // Emptying the text fires onTextChanged, which hides the icon again; super still
                // receives the event afterwards.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }


}
