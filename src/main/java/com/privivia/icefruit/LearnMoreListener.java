package com.privivia.icefruit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "learn more" button of the game's alert dialogs: opens the help page.
 */
class LearnMoreListener implements DialogInterface.OnClickListener {
    private final GameApp app;
    private final Uri helpUrl;

    LearnMoreListener(GameApp app, Uri helpUrl) {
        this.app = app;
        this.helpUrl = helpUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens helpUrl whichever button index is passed.
        app.startActivity(new Intent(Intent.ACTION_VIEW, helpUrl));
    }
}
