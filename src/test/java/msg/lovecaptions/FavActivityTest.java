/*
 * Saves the cute caption with sid 2 from the category screen, then reaches the favourites through
 * the launcher's menu. It checks the row's label, copying, removal through the confirm dialog, and
 * re-saving from the same row. The last step also checks that the category screen shows the
 * re-saved caption with a filled heart.
 */
package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    @Test
    public void keptCaptionShowsAndItsHeartRemovesAndSavesItAgain() {
        Screens.row(Screens.openCategory(2), 1).findViewById(R.id.imfav).performClick();

        MainActivity main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_fav);
        FavActivity favourites = Screens.next(main, FavActivity.class);
        assertEquals("Favourites", favourites.getSupportActionBar().getTitle());
        View row = Screens.row(favourites, 0);
        // The label is the table name plus the row's 1-based position, so the only favourite reads
        // "cute 1".
        assertEquals("cute 1", ((TextView) row.findViewById(R.id.txtid)).getText().toString());
        row.findViewById(R.id.imcopy).performClick();
        assertEquals(CaptionActivityTest.FRIES, Screens.clipboard());

        TestAdapter store = Screens.store();
        row.findViewById(R.id.imfav).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // After Yes, no favourites remain.
        assertEquals(0, store.getsavedData().getCount());

        // Saved again under the caption's own id (2), not the removed row's sid (1).
        row.findViewById(R.id.imfav).performClick();
        assertTrue(store.msgsaved(2, "cute"));
        assertFalse(store.msgsaved(1, "cute"));
        // A freshly opened category screen must read the re-saved caption and draw its heart
        // filled.
        View again = Screens.row(Screens.openCategory(2), 1);
        assertEquals(R.drawable.ic_favorite, Screens.heart(again));
    }
}
