/*
 * Acts as the launcher. It builds the category list from three string arrays plus a list of
 * 1-based positions and passes them to cat_adapter, which opens a category when its row is tapped.
 * The options menu starts FavActivity or SubmitActivity. Entry i of each array describes category
 * i, so the arrays must be the same length and in the same order.
 */
package msg.lovecaptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msg.lovecaptions.adapter.cat_adapter;

/**
 * The launcher: lists the categories from res/values/arrays.xml, and opens the favourites and the
 * submit screens from its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        List<String> title = Arrays.asList(getResources().getStringArray(R.array.category_titles));
        List<String> tableid = Arrays.asList(getResources().getStringArray(R.array.category_tables));
        // Only the titles array's length is used below, so a shorter table or image array would
        // not match it.
        List<String> img = Arrays.asList(getResources().getStringArray(R.array.category_images));
        // sno is the category's 1-based position.
        List<String> sno = new ArrayList<String>();
        // With four categories, sno is "1", "2", "3", "4". MainActivityTest expects the third
        // row's intent to carry sno "3".
        for (int i = 1; i <= title.size(); i++)
            sno.add(String.valueOf(i));

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new cat_adapter(this, sno, title, tableid, img));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_fav:
                startActivity(new Intent(this, FavActivity.class));
                return true;
            case R.id.action_submit:
                startActivity(new Intent(this, SubmitActivity.class));
                return true;
        }
        // Any item not handled above, such as the home button, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
