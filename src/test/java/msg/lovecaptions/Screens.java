package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the app as a user does, from MainActivity, with Robolectric doing the host's part. */
final class Screens {

    static MainActivity startMain() {
        // The host creates the manifest's providers; Picasso takes its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "msg.lovecaptions.com.squareup.picasso");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that {@code from} started last, checked for its class, then created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static CaptionActivity openCategory(int position) {
        MainActivity main = startMain();
        row(main, position).performClick();
        return next(main, CaptionActivity.class);
    }

    static View row(Activity activity, int position) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The caption store, opened as the screens open it. */
    static TestAdapter store() {
        return new TestAdapter(RuntimeEnvironment.getApplication()).createDatabase().open();
    }

    /** The drawable that a row's heart shows. */
    static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imfav)).getDrawable()).getCreatedFromResId();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives Picasso, whose dispatcher batches its results on the host's clock, time to load. */
    static void awaitImage(ImageView image, int width) throws InterruptedException {
        for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() != width; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Asks the server replacement for a caption's count; the ask counts as one view. */
    static int views(String table, String sno) throws Exception {
        URL url = new URL("http://app-backend.example/android/caption/updateviews.php?table=" + table + "&sno=" + sno);
        try (InputStream in = url.openStream()) {
            return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }
}
