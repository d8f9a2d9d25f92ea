/*
 * Runs one Robolectric test that starts the server replacement, points the app at it through a
 * system property, builds the launcher activity and, if the launcher finished after starting
 * another screen, builds that screen from the same intent. Each screen goes through show, which
 * prints the visible views as an indented tree and renders the decor view into a PNG file.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braredex.smartlockservant.ui.LoginByChoiseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import lockserver.LockServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its Android host here, against the server replacement: opens the
 * launcher activity and the screen it opens, if any, and prints what each shows (pictures go to
 * target/screen.png and target/screen-next.png). Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LockServer server = LockServer.start(0);
        // Set before any activity is built, so code reading smartlock.server during setup already
        // sees the replacement's URL.
        System.setProperty("smartlock.server", server.url());
        System.out.println("Server replacement: " + server.url());
        Activity launcher = Robolectric.buildActivity(LoginByChoiseActivity.class).setup().get();
        show(launcher, "target/screen.png");
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The next screen is followed only when the launcher both finished itself and started an
        // intent; otherwise the launcher is shown alone.
        if (launcher.isFinishing() && next != null) {
            System.out.println("LoginByChoiseActivity opens " + next.getComponent().getShortClassName());
            // The class is resolved by name from the intent's component, so whichever activity the
            // launcher targets can be built.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(cls, next).setup().get(), "target/screen-next.png");
        }
        server.stop();
    }

    private static void show(Activity screen, String picture) throws Exception {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // The picture takes the decor view's size as laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view whose id is not positive gets an empty name; only text views and views with an id
        // are printed, but the children of every visible group are still walked, one indent
        // deeper.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
