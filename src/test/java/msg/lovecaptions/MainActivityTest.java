/*
 * Starts the launcher and checks the four category titles in order. It also checks that the first
 * row's 64px placeholder is replaced by the 128px image from the server replacement. Tapping the
 * third row must open CaptionActivity with its table, title and sno extras, and both menu items
 * must start their screens.
 */
package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsCategoriesWithImagesAndOpensScreens() throws Exception {
        MainActivity main = Screens.startMain();
        String[] titles = {"Love", "Romantic", "Cute", "Missing You"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) Screens.row(main, i).findViewById(R.id.txtTitle)).getText().toString());
        }

        // The image comes from the server replacement in place of the 64px placeholder.
        ImageView image = Screens.row(main, 0).findViewById(R.id.list_image);
        // awaitImage gives up quietly after 100 polls, so the next line is the real check.
        Screens.awaitImage(image, 128);
        assertEquals(128, image.getDrawable().getIntrinsicWidth());

        Screens.row(main, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cute", open.getStringExtra("table"));
        assertEquals("Cute", open.getStringExtra("title"));
        // sno is "3" because positions count from 1.
        assertEquals("3", open.getStringExtra("sno"));

        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_fav));
        assertEquals(FavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_submit));
        assertEquals(SubmitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
