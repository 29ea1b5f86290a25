/*
 * Renders the launcher's window decor view into an ARGB bitmap the size of the view and writes it
 * as a PNG file, printing the absolute path so the picture can be found after the run.
 */
package fortune.launcher.easycontrollauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher's start: runs MainActivity from the manifest in Robolectric, its host, on a
 * 1080x1920 phone screen (robolectric.properties), with the weather stub running and the launcher
 * pointed at it, lets the home page build and saves what the screen shows to
 * target/launcher-home.png. Run it with: mvn test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        View screen = LauncherRun.start().get().getWindow().getDecorView();
        // The decor view must have a non-zero width and height here, since createBitmap throws on
        // a zero size.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // getAbsoluteFile resolves the relative path against the JVM's working directory, so the
        // printed path is complete.
        File file = new File("target/launcher-home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect; try-with-resources
            // closes the stream even if compress fails.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher's screen: " + file);
    }
}
