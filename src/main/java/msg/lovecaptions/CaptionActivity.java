/*
 * Shows one category's captions. It reads the title and table name from the launching intent and
 * puts the title on a toolbar with an up arrow. It then loads every row of that table and the ids
 * already saved as favourites into plain lists. Last, it closes the database and hands the lists
 * to CaptionAdapter. This activity keeps the database open only while onCreate runs, so the
 * adapter works from the lists, not from a live cursor.
 */
package msg.lovecaptions;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import msg.lovecaptions.adapter.CaptionAdapter;

/**
 * One category's captions, from the table that cat_adapter passes as the extra "table".
 */
public class CaptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption);

        String title = getIntent().getStringExtra("title");
        String table = getIntent().getStringExtra("table");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's arrow acts like the back key and returns to the screen that
                // started this one.
                onBackPressed();
            }
        });

        TestAdapter mDbHelper = new TestAdapter(getApplicationContext());
        // createDatabase then open is the order every screen here uses, and the tests' store
        // helper opens the same way.
        mDbHelper.createDatabase();
        mDbHelper.open();

        // getTestData leaves its cursor on the first row.
        List<String> sid = new ArrayList<String>();
        List<String> msg = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        Cursor cursor = mDbHelper.getTestData(table);
        // The null check covers a query that gave no cursor. An empty table is already after its
        // last row, so the loop ends at once and the adapter gets zero rows.
        while (cursor != null && !cursor.isAfterLast()) {
            sid.add(cursor.getString(cursor.getColumnIndex("sid")));
            msg.add(cursor.getString(cursor.getColumnIndex("msg")));
            // The title is repeated once per caption so that all three lists have the same length;
            // the adapter reads entry i of each list together.
            titles.add(title);
            cursor.moveToNext();
        }
        // Read before close because it needs the open database. These ids decide whether each
        // row's heart is drawn filled or empty.
        Set<Integer> savedIDs = mDbHelper.getSavedIDs(table);
        if (cursor != null) cursor.close();
        mDbHelper.close();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new CaptionAdapter(this, sid, msg, titles, table, savedIDs));
    }
}
