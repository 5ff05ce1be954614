/*
 * Robolectric tests for one category screen. Each test reaches the screen as a user would, through
 * Screens.openCategory(2): the third launcher row, whose table is cute. The tests check list order
 * and hearts, copying, sharing, saving and unsaving a favourite, and saving a picture with and
 * without the storage permission. View counts come from the server replacement, and gallery writes
 * go to the shadow content resolver.
 */
package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptionActivityTest {
    /**
     * This is the cute caption with sid 2, shown in the second row; FavActivityTest reuses it.
     */
    static final String FRIES = "Sharing fries with you is true love.";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the dialog's title from AppCompat's alertTitle view.
     */
    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void listShowsTheTableWithSavedCaptionsMarked() {
        // The caption is saved before the screen opens, so the adapter can only learn of it from
        // the saved ids read at creation.
        Screens.store().insertsave("2", "cute", FRIES);
        CaptionActivity screen = Screens.openCategory(2);
        assertEquals("Cute", screen.getSupportActionBar().getTitle());
        // Rows come newest first: sid 3, then 2, then 1. txtid numbers rows by position, so the
        // first row reads "Cute 1" although its sid is 3.
        String[] sids = {"3", "2", "1"};
        for (int i = 0; i < sids.length; i++) {
            View row = Screens.row(screen, i);
            assertEquals(sids[i], text(row, R.id.txtsid));
            assertEquals("Cute " + (i + 1), text(row, R.id.txtid));
            // Only row 1, sid 2, is saved, so it alone shows the filled heart.
            assertEquals(i == 1 ? R.drawable.ic_favorite : R.drawable.ic_favorite_border, Screens.heart(row));
        }
        assertEquals(FRIES, text(Screens.row(screen, 1), R.id.txtmsg));
    }

    @Test
    public void copyPutsTheCaptionOnTheClipboardAndCountsAView() throws Exception {
        // AsyncTasks run on the calling thread, so the view-count request finishes inside
        // performClick, before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Row 0 is caption 3, which no other test taps, so no other view reaches its count.
        View row = Screens.row(Screens.openCategory(2), 0);
        // This ask counts as a view too, which is why the later check adds two.
        int before = Screens.views("cute", "3");
        row.findViewById(R.id.imcopy).performClick();
        assertEquals("You make my heart do a happy little dance.", Screens.clipboard());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // One view from the tap, one from this second ask.
        assertEquals(before + 2, Screens.views("cute", "3"));
    }

    @Test
    public void shareOffersTheCaptionToOtherApps() {
        CaptionActivity screen = Screens.openCategory(2);
        Screens.row(screen, 1).findViewById(R.id.imshare).performClick();
        // Share starts a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FRIES, send.getStringExtra(Intent.EXTRA_TEXT));
        // The subject carries the app's name.
        assertEquals("Caption Box", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void favouriteSavesAndYesOnTheDialogRemoves() {
        View row = Screens.row(Screens.openCategory(2), 1);
        row.findViewById(R.id.imfav).performClick();
        // The first tap saves at once, with no dialog.
        assertTrue(Screens.store().msgsaved(2, "cute"));
        assertEquals(R.drawable.ic_favorite, Screens.heart(row));
        assertEquals("Caption Saved In Favourites", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.imfav).performClick();
        // A tap on a filled heart asks before removing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove Favorite", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work queued by the positive button before the store and the
        // heart are checked.
        Screens.idle();
        assertFalse(Screens.store().msgsaved(2, "cute"));
        assertEquals(R.drawable.ic_favorite_border, Screens.heart(row));
    }

    @Test
    public void saveWithPermissionPutsOnePictureInTheGallery() {
        // The permission is granted up front so the save goes straight to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The host numbers its first item 1, and its bitmaps write no JPEG bytes: the picture's
        // stream is seen opened and closed.
        boolean[] written = {false};
        // Registering a stream at this uri lets openOutputStream succeed, and close records that
        // the picture was written.
        gallery.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
            @Override public void write(int b) { }
            @Override public void close() { written[0] = true; }
        });

        Screens.row(Screens.openCategory(2), 1).findViewById(R.id.imdw).performClick();
        // Exactly one gallery row must be inserted per tap.
        assertEquals(1, gallery.getInsertStatements().size());
        assertEquals("image/jpeg", gallery.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(written[0]);
        // The toast text ends with a space and must match exactly.
        assertEquals("Image Saved at Gallery ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutPermissionAsksForItAndSavesNothing() {
        // No permission is granted here, so the tap must ask for it instead of saving.
        Screens.row(Screens.openCategory(2), 1).findViewById(R.id.imdw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enable Permissions", title(dialog));
        assertEquals("Please Provide Permission", ShadowToast.getTextOfLatestToast());
        // No gallery row may be inserted without the permission.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
    }
}
