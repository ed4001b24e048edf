/*
 * Runs the game as an Activity. Loading the class loads the native leweigame library, and the
 * constructor publishes the instance as GameApp.instance for static helpers. onCreate wires the
 * layout's GL surface and text field into the base GameActivity, creates the shared AdVendor and
 * starts the loading overlay, which hideLoadingViews later takes down. onCreateDialog maps two
 * dialog ids to alert dialogs built by createAlertDialog.
 */
package com.privivia.icefruit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privivia.render.GameActivity;
import com.privivia.render.GameGLSurfaceView;

import ads.AdVendor;

import java.util.Hashtable;
import java.util.Locale;

public class GameApp extends GameActivity {
    static {
        System.loadLibrary("leweigame");
    }
    
    public static GameApp instance;
    
    public GameApp() {
        // Each new instance overwrites the static, so helpers always reach the most recently
        // constructed activity.
        instance = this;
    }
    
    ImageView loadingImageView = null;
    private ImageView loadingTextView = null;
    
    public static void placeholder() {
        
    }
    
    /**
     * payment channel name
     */
    public final String getPayChannel() {
        // Fixed payment channel name; the method is final, so subclasses cannot change it.
        return "levmobpay";
    }
    
    public void getUpdatePoints(String currencyName, int pointTotal) {
    }
    
    public void getUpdatePointsFailed(String error) {
    }
    
    public void earnedTapPoints(int pointTotal) {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Passes the app's package name to the base class before the layout and GL view are set
        // up.
        super.setPackageName(getApplication().getPackageName());
        
        setContentView(R.layout.main);
        
        final GameGLSurfaceView view = findViewById(R.id.game_view);
        // The text field is attached to the GL view before setGLView hands the view to the base
        // class.
        view.setTextField(findViewById(R.id.textField));
        setGLView(view);
        
        // Creates the AdVendor that the ad helpers in EzAppUtils reach through AdVendor.instance;
        // those calls need onCreate to have got this far.
        AdVendor.instance = new AdVendor(this);
        
        final Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("enable_logging", "true");
        
        // Any exception in the overlay setup, such as a missing view, leaves loadingImageView null
        // so that hideLoadingViews skips it. loadingTextView keeps whatever was assigned before
        // the failure.
        try {
            loadingTextView = findViewById(R.id.loadingTextView);
            loadingTextView.setImageResource(R.drawable.loading_text);
            
            loadingImageView = findViewById(R.id.loadingImageView);
            loadingImageView.setBackgroundResource(R.drawable.loading);
            
            // post queues the start task on the UI thread, so it runs after onCreate has returned
            // rather than inside it.
            loadingImageView.post(new LoadingStartTask(this));
        } catch (Exception e) {
            loadingImageView = null;
            e.printStackTrace();
        }
    }
    
    private void callOnRenderThread(final String str, final int index) {
        GameActivity.instance.runOnRenderThread(new RenderThreadTask(this,
                index, str));
    }
    
    public final void hideLoadingViews() {
        if (loadingImageView != null) {
            // The animation is cleared before the view is hidden, so it does not keep running on a
            // gone view.
            loadingImageView.clearAnimation();
            loadingImageView.setVisibility(View.GONE);
        }
        
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 1 gives the connection-failure dialog and id 2 the billing-not-supported one. Any
        // other id returns null, so no dialog is made.
        switch (id) {
        case 1:
            dialog = createAlertDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
            break;
        case 2:
            dialog = createAlertDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        default:
            break;
        }
        return dialog;
    }
    
    /**
     * Creates an alert dialog with a button that opens the help page.
     */
    private Dialog createAlertDialog(int nResIdTitle, int nResIdDescription) {
        String strUrl = getString(R.string.help_url);
        // The help URL's placeholders are filled from the default locale in lowercase. For
        // example, language en and country US turn %lang% into en and %region% into us.
        if (strUrl.contains("%lang%") || strUrl.contains("%region%")) {
            Locale locale = Locale.getDefault();
            strUrl = strUrl.replace("%lang%", locale.getLanguage()
                    .toLowerCase());
            strUrl = strUrl.replace("%region%", locale.getCountry()
                    .toLowerCase());
        }
        final Uri helpUrl = Uri.parse(strUrl);
        
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so back does not close it. OK only dismisses, and the
        // second button gets a LearnMoreListener with the parsed help URI.
        adb.setTitle(nResIdTitle).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(nResIdDescription).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more,
                        new LearnMoreListener(this, helpUrl));
        
        return adb.create();
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }
    
}
