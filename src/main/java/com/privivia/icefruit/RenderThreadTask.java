package com.privivia.icefruit;

/**
 * Hands a text field's index and text to the game's native side, on the render thread.
 */
class RenderThreadTask implements Runnable {
    private final int index;
    private final String text;

    /**
     * The app is not kept; only index and text reach the native side.
     */
    RenderThreadTask(GameApp app, int index, String text) {
        this.index = index;
        this.text = text;
    }

    /**
     * Implemented in the game's native library, which must be loaded before the first call.
     */
    private static native void nativeOnTextField(int index, String text);

    @Override
    public void run() {
        nativeOnTextField(index, text);
    }
}
