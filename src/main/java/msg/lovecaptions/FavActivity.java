/*
 * Lists the saved favourites. It opens the database the way the other screens do and reads every
 * row of getsavedData into four parallel lists: the favourite's own sid, the text, the source
 * table name, and the caption's id in that table. It then closes the cursor and the database and
 * hands the lists to FavAdapter. Nothing stays open after onCreate, so a removal made in the list
 * is not reread until the screen is created again.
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

import msg.lovecaptions.adapter.FavAdapter;

/**
 * The favourites: every row of savedmsgs, labelled with the table it was saved from.
 */
public class FavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Favourites");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's arrow behaves like the back key.
                onBackPressed();
            }
        });

        TestAdapter mDbHelper = new TestAdapter(getApplicationContext());
        mDbHelper.createDatabase();
        mDbHelper.open();

        // getsavedData leaves its cursor on the first row.
        List<String> sid = new ArrayList<String>();
        List<String> msg = new ArrayList<String>();
        List<String> tablename = new ArrayList<String>();
        // tablesid is the caption's id inside its own table, not the favourites row's sid.
        // FavActivityTest checks that a re-save uses tablesid: caption 2 is saved again as 2, not
        // as 1.
        List<String> tablesid = new ArrayList<String>();
        Cursor cursor = mDbHelper.getsavedData();
        // With no favourites, the cursor is already after its last row, so the lists stay empty
        // and the screen shows no rows.
        while (cursor != null && !cursor.isAfterLast()) {
            sid.add(cursor.getString(cursor.getColumnIndex("sid")));
            msg.add(cursor.getString(cursor.getColumnIndex("msg")));
            // tablename is the source table, such as cute, and it labels the row.
            tablename.add(cursor.getString(cursor.getColumnIndex("tablename")));
            tablesid.add(cursor.getString(cursor.getColumnIndex("tablesid")));
            cursor.moveToNext();
        }
        if (cursor != null) cursor.close();
        mDbHelper.close();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new FavAdapter(this, sid, msg, tablename, tablename, tablesid));
    }
}
