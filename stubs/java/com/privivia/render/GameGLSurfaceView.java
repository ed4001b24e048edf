/*
 * Stand-in for the game engine's GL view (the engine and its renderer are not part of this
 * source): a GLSurfaceView that keeps the text field the game types into.
 */
package com.privivia.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

public class GameGLSurfaceView extends GLSurfaceView {
    private EditText textField;

    public GameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(EditText textField) {
        this.textField = textField;
    }
}
