/*
 * Drives the submit form opened from the launcher menu and checks what the server replacement
 * records in stubs/run/submissions.txt. A good submission must arrive as six name=value lines, and
 * the app must return to the launcher. A server failure must show an error toast and keep the form
 * open. Invalid input must stop at the first failing field, mark that field, and send nothing.
 */
package msg.lovecaptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {
    /** Where the server replacement keeps each submission. */
    static final Path KEPT = Paths.get("stubs/run/submissions.txt");

    /**
     * Fills the three fields, taps send, then idles the main looper so posted results such as
     * toasts and navigation take effect before checks.
     */
    private static SubmitActivity fill(String name, String email, String msg) {
        MainActivity main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_submit);
        SubmitActivity form = Screens.next(main, SubmitActivity.class);
        ((EditText) form.findViewById(R.id.etname)).setText(name);
        ((EditText) form.findViewById(R.id.etemail)).setText(email);
        ((EditText) form.findViewById(R.id.etmsg)).setText(msg);
        form.findViewById(R.id.btnsend).performClick();
        Screens.idle();
        return form;
    }

    private static String kept() throws Exception {
        // A missing file counts as empty text, so before/after comparisons also work on a first
        // run.
        return Files.exists(KEPT) ? Files.readString(KEPT) : "";
    }

    @Test
    public void goodSubmissionArrivesWithAllSixFieldsAndGoesBack() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The time-based name is unique, letting the test find its own entry among earlier
        // submissions.
        String name = "Tester " + System.nanoTime();
        SubmitActivity form = fill(name, "tester@example.com", "Two\nlines");

        String all = kept();
        // Starting at this test's name line, the first block up to a blank line holds its fields,
        // one per line. For example, "name=X\nemail=…\n…\n\nname=Y" keeps only X's lines.
        String[] fields = all.substring(all.indexOf("name=" + name)).split("\n\n")[0].split("\n");
        assertEquals(6, fields.length);
        assertEquals("email=tester@example.com", fields[1]);
        // The newline typed in the caption is stored as a backslash and n, keeping the field on
        // one line.
        assertEquals("msg=Two\\nlines", fields[2]);
        assertEquals("appname=Caption Box", fields[3]);
        assertTrue(fields[4].startsWith("udetails=VERSION.SDK.NUMBER : 35\\nBOARD : "));
        assertEquals("applink=https://play.google.com/store/apps/details?id=msg.lovecaptions", fields[5]);
        assertEquals("Message Sent.\nThanks for the message. :)", ShadowToast.getTextOfLatestToast());
        // A successful send returns to the launcher.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submissionTheServerCannotKeepIsReportedAndTheFormStays() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With a folder where its file should be, the server fails the request.
        Path aside = KEPT.resolveSibling("submissions.aside");
        boolean had = Files.exists(KEPT);
        // An existing submissions file is moved aside first and moved back in finally, so earlier
        // entries survive.
        if (had) Files.move(KEPT, aside);
        Files.createDirectory(KEPT);
        try {
            SubmitActivity form = fill("Ann", "ann@example.com", "Hi");
            assertEquals("Message not sent. Please try again.", ShadowToast.getTextOfLatestToast());
            // A failed send starts no activity, so the form stays.
            assertNull(shadowOf(form).getNextStartedActivity());
        } finally {
            Files.delete(KEPT);
            if (had) Files.move(aside, KEPT);
        }
    }

    @Test
    public void checksStopAtTheFirstFailureMarkThatFieldAndSendNothing() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String before = kept();
        // name, email, caption, then the field that shows the error and its text
        String[][] cases = {
            {"  ", "", "", "etname", "Enter Name Please"},
            {"Ann", " ", "", "etemail", "Enter Email ID"},
            {"Ann", "not-an-email", "", "etmsg", "Enter Caption"},
            {"Ann", "not-an-email", "Hi", "etemail", "Invalid Email ID"},
        };
        // The tests compare fields by resource entry name, so c[3] must match the layout ids
        // exactly.
        int[] ids = {R.id.etname, R.id.etemail, R.id.etmsg};
        for (String[] c : cases) {
            // Whitespace-only entries count as empty. The third case shows that an empty caption
            // is reported before an invalid email, and the fourth shows the email format is
            // checked only once all fields are filled.
            SubmitActivity form = fill(c[0], c[1], c[2]);
            for (int id : ids) {
                EditText field = form.findViewById(id);
                boolean marked = form.getResources().getResourceEntryName(id).equals(c[3]);
                // Only the failing field may show an error, and it must show exactly the expected
                // text.
                assertEquals(marked ? c[4] : null, field.getError() == null ? null : field.getError().toString());
            }
        }
        // No toast may appear, which shows no send was attempted.
        assertNull(ShadowToast.getLatestToast());
        // The kept file must be unchanged, which shows nothing reached the server.
        assertEquals(before, kept());
    }
}
