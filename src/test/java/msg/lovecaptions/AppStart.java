package msg.lovecaptions;

import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs MainActivity, the launcher, in Robolectric and prints what it shows.
 * Not one of the tests; `bash stubs/server.sh app` runs it with the server replacement up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Screens.startMain();
        System.out.println("== " + main.getSupportActionBar().getTitle());
        int rows = ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount();
        for (int i = 0; i < rows; i++) {
            ImageView image = Screens.row(main, i).findViewById(R.id.list_image);
            Screens.awaitImage(image, 128);
            System.out.println(((TextView) Screens.row(main, i).findViewById(R.id.txtTitle)).getText()
                    + "  (image " + image.getDrawable().getIntrinsicWidth() + "px)");
        }
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
    }
}
