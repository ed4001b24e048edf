/*
 * Stand-in for the game engine's activity (the engine is not part of this source): it keeps the
 * running instance, the GL view and what was preloaded, and runs render-thread work on a thread
 * of its own.
 */
package com.privivia.render;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity {
    public static GameActivity instance;

    /** Paths preloaded as background music and as effects, in order. */
    public static final List<String> preloadedMusic = new ArrayList<String>();
    public static final List<String> preloadedEffects = new ArrayList<String>();

    private String packageName;
    private GameGLSurfaceView glView;
    private Handler renderThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        HandlerThread thread = new HandlerThread("render");
        thread.start();
        renderThread = new Handler(thread.getLooper());
    }

    @Override
    protected void onDestroy() {
        renderThread.getLooper().quit();
        super.onDestroy();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGLView(GameGLSurfaceView view) {
        this.glView = view;
    }

    public void runOnRenderThread(Runnable task) {
        renderThread.post(task);
    }

    public static void preloadBackgroundMusic(String path) {
        preloadedMusic.add(path);
    }

    public static void preloadEffect(String path) {
        preloadedEffects.add(path);
    }
}
