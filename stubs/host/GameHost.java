/*
 * Stand-in for the Android device that hosts the game: launches GameApp in Robolectric with the
 * ad server stand-in, shows the game's ads, prints what the screen holds and writes a screenshot
 * to target/gameapp.png. Run it with the README's run command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galverix.android.ads.AdConstants;
import com.privivia.helper.EzAppUtils;
import com.privivia.icefruit.GameApp;

import java.io.FileOutputStream;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GameHost {

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown
                + " " + view.getWidth() + "x" + view.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0);
        AdConstants.adServerUrl = server.url();
        try {
            GameApp app = Robolectric.buildActivity(GameApp.class).setup().visible().get();
            EzAppUtils.initAdVender("icefruit", "ice-fruit", "host");
            EzAppUtils.showAdBottom();
            EzAppUtils.showBannerAtTop("banner_top");
            for (int i = 0; i < 100 && !(EzAppUtils.isAdShown() && EzAppUtils.hasBannerShown()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            View root = app.getWindow().getDecorView();
            System.out.println("GameApp's screen:");
            print(root, "  ");
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/gameapp.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/gameapp.png");
        } finally {
            server.stop();
        }
    }
}
