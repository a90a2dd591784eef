/*
 * Boots the app as a device would, by resolving the manifest's launcher intent, then lets image
 * loading run before inspecting the grid. Each attached row is classed as an ad slot or a product
 * and printed. The decor view is then drawn twice into one bitmap, which is saved as a PNG.
 */
package amazing.bikini.girls;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import amazing.bikini.girls.Adapter.PhotoAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host here, Robolectric (see README): it opens the manifest's launcher
 * activity, prints what each bound row of the grid shows and saves the screen to
 * target/screen.png. It is not a test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name, so it follows whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fresco decodes the photos on its own threads.
        for (int i = 0; i < 60; i++) {
            // Sixty rounds of 50 ms give about three seconds, both on the paused main looper's
            // clock and in real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the background decode threads time to finish and post results,
            // which the next idleFor then runs.
            Thread.sleep(50);
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Only attached children are visited, so rows outside the window are not printed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(row);
            if (row.findViewById(R.id.ad_frame_layout).getVisibility() == View.VISIBLE) {
                System.out.println("row " + position + ": ad slot");
            } else {
                ImageView like = row.findViewById(R.id.image_like);
                // This relies on PhotoAdapter's static list being indexed by adapter position.
                System.out.println("row " + position + ": product " + PhotoAdapter.listModels.get(position).getProd_id()
                        + ", " + ((TextView) row.findViewById(R.id.view_count)).getText() + " views, "
                        + (shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.heart_1 ? "liked" : "not liked"));
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco's fade-in starts at the first draw, so the screen is drawn again once it is over.
        screen.draw(new Canvas(bitmap));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
