/*
 * Manages the app's single SQLite file. createDataBase fills it from a SQL script asset inside one
 * transaction, and openDataBase later opens the same path read-write into mDataBase. close shuts
 * mDataBase as well as the helper's own connection. onCreate and onUpgrade do nothing, so the
 * tables come only from the script.
 */
package msg.lovecaptions;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the caption database. createDataBase builds it once from the SQL text asset
 * captions.sql, when no database file exists yet; later calls leave it and its favourites alone.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "captions.db";
    private static final String DB_SCRIPT = "captions.sql";
    private final Context mContext;
    private SQLiteDatabase mDataBase;

    public DbHelper(Context context)
    {
        // With version 1 and an empty onUpgrade, raising the version would run no migration at
        // all.
        super(context, DB_NAME, null, 1);
        this.mContext = context;
    }

    public void createDataBase() throws IOException
    {
        // Any existing file, even an empty one, ends the call here; this is what keeps the
        // favourites across later calls.
        if (mContext.getDatabasePath(DB_NAME).exists())
            return;

        ByteArrayOutputStream script = new ByteArrayOutputStream();
        try (InputStream in = mContext.getAssets().open(DB_SCRIPT))
        {
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buffer)) > 0; )
                script.write(buffer, 0, n);
        }
        // Each statement ends with a semicolon at the end of its line.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            // The split happens only where a semicolon is followed by a line end, so semicolons
            // inside a line's text survive. For example, "A;\n\nB;\n" splits into "A" and "B", and
            // split drops the empty tail.
            for (String statement : script.toString("UTF-8").split(";\\s*\n"))
            {
                // Blank pieces between statements are skipped rather than executed.
                if (!statement.trim().isEmpty())
                    db.execSQL(statement);
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
            // If a statement throws, the transaction is never marked successful, so nothing is
            // committed, and the connection is still closed.
            close();
        }
    }

    public boolean openDataBase() throws SQLException
    {
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return mDataBase != null;
    }

    @Override
    public synchronized void close()
    {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
