/*
 * Wraps a SQLite database that DbHelper prepares, serving captions from named tables that have
 * sid, msg and views columns, and favourites from a savedmsgs table keyed by tablename and
 * tablesid. Callers run createDatabase, then open, before any query, because open is the only
 * place mDb is set. Query methods hand back cursors already moved to their first row, and the
 * caller must close them. On SQLException some methods rethrow, others return null or 0 and show a
 * toast, and insert only logs.
 */
package msg.lovecaptions;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class TestAdapter {

    private DbHelper mDbHelper;

    /**
     * Assigned only in open, so every query method needs open to have run first.
     */
    private SQLiteDatabase mDb;
    private final Context mContext;
    Toast m_currentToast;
    protected static final String TAG = "DataAdapter";

    public TestAdapter(Context context)
    {
        this.mContext = context;
        mDbHelper = new DbHelper(mContext);
    }

    /**
     * An IOException becomes an Error, which the SQLException handlers of callers do not catch.
     */
    public TestAdapter createDatabase() throws SQLException
    {
        try
        {
            mDbHelper.createDataBase();
        }
        catch (IOException mIOException)
        {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * The helper opens and then closes its database before mDb is taken from getReadableDatabase.
     * The same instance is also used for the writes below.
     */
    public TestAdapter open() throws SQLException
    {
        try
        {
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();

        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "open >>"+ mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void close()
    {
        mDbHelper.close();
    }

    /**
     * Returns every row tied for the lowest view count, highest sid first. For example, sids 5, 6
     * and 7 with views 3, 1 and 1 give a minimum of 1, so the cursor holds sid 7 and then sid 6.
     * When increaseView bumps the row that was shown, later calls move on to other least-viewed
     * rows.
     */
    public Cursor getTestData(String tablename)
    {
        try
        {
            // The table name goes into the SQL text unquoted, so it must be an existing table.
            String q1 = "SELECT MIN(views) FROM "+tablename;
            Cursor dcursor = mDb.rawQuery(q1, null);
            dcursor.moveToFirst();
            int minviews = dcursor.getInt(dcursor.getColumnIndex("MIN(views)"));
            dcursor.close();

            Log.d(TAG,"Minimum views "+minviews);
            String sql = "select "+ "* from "+tablename+" where views="+minviews+" Order by sid desc";
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur!=null)
            {
                // Leaves the cursor on its first row. With no rows it ends past the end.
                mCur.moveToNext();
                Log.d("TAG", "INSIDE ");
            }
            return mCur;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            Toast.makeText(mContext, "Fatal Error - Please uninstall the app and install it again.", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    /**
     * Collects the tablesid of every favourite saved from the given table. A set merges repeated
     * ids, and an empty result gives an empty set, because moveToFirst leaves the cursor after the
     * last row.
     */
    public Set<Integer> getSavedIDs(String tablename)
    {
        try
        {
            String sql = "select "+ "* from savedmsgs where tablename=?";
            Log.i("TAG","SQL is "+sql);
            Set<Integer> ids = new HashSet<Integer>();
            Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(tablename)});
            mCur.moveToFirst();
            while(!mCur.isAfterLast())
            {
                int sid = mCur.getInt(mCur.getColumnIndex("tablesid"));
                ids.add(sid);

                mCur.moveToNext();
                Log.d("TAG", "INSIDE ");
            }
            mCur.close();
            return ids;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            Toast.makeText(mContext, "Fatal Error - Please uninstall the app and install it again.", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    /**
     * Returns the cursor moved to the row with this sid. If no row matches, the cursor is empty
     * and moveToFirst has returned false.
     */
    public Cursor getSingleData(int sid,String tablename)
    {
        try
        {
            String sql = "select * from "+tablename+" where sid="+sid+";";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            return mCur;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            showToast("Load Error. Please try again.");
            return null;
        }

    }

    /**
     * Returns the highest sid. For example, sids 3, 9 and 4 give 9.
     */
    public int getLastId(String tablename)
    {
        try
        {
            // An empty table gives 0, as a failed query does.
            String sql = "SELECT sid FROM "+tablename+" Order by sid desc LIMIT 1;";
            Cursor mCur = mDb.rawQuery(sql, null);
            int sid = mCur.moveToFirst() ? mCur.getInt(mCur.getColumnIndex("sid")) : 0;
            mCur.close();
            return sid;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            Toast.makeText(mContext, "Fatal Error - Please uninstall the app and install it again.", Toast.LENGTH_LONG).show();
            return 0;
        }

    }

    /**
     * True when at least one favourite matches both the id and the table name. The id is put into
     * the SQL text, while the table name is bound as a parameter.
     */
    public boolean msgsaved(int id,String tablename)
    {
        try
        {
            String sql = "select * from savedmsgs where tablesid="+id+" AND tablename = ?;";
            Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(tablename)});
            mCur.moveToFirst();
            int count = mCur.getCount();
            mCur.close();
            if(count>0)
                return true;
            else
                return false;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            throw mSQLException;
        }

    }

    /**
     * Returns all favourites from every table in one cursor, already moved to the first row.
     */
    public Cursor getsavedData()
    {
        try
        {
            String sql = "select "+ "* from savedmsgs";
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur!=null)
            {
                mCur.moveToNext();
                Log.d("TAG", "INSIDE ");
            }
            return mCur;
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
            Toast.makeText(mContext, "Fatal Error - Please uninstall the app and install it again.", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    /**
     * The increment is done inside SQL, so no read is needed first. The returned string is fixed
     * and carries no count.
     */
    public String increaseView(int sid,String tableName)
    {
        try
        {
            String updateQuery = "Update "+tableName+" set views = views + 1" +" where sid="+sid+";";
            mDb.execSQL(updateQuery);
            Log.d(TAG,"Increased view of sid "+sid);
            return "ABC";
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "Increase Views >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * The sid is put into the SQL text, while the table name and message are bound as parameters.
     */
    public void insertsave(String sid,String tablename,String msg)
    {
        try
        {
            String insertQuery = "insert into savedmsgs (tablename,tablesid,msg) VALUES " +
                    "(?,"+sid+",?)";
            Log.i("SQL","SQL save query is "+insertQuery);
            mDb.execSQL(insertQuery, new Object[]{tablename, msg});
            Log.d(TAG,"Saved sid no "+sid+" and table "+tablename);
            showToast("Caption Saved In Favourites");
        }
        catch (android.database.sqlite.SQLiteConstraintException mConstraintException)
        {
            // A constraint failure, such as a duplicate if the table declares one, is only logged.
            // No toast is shown and nothing is rethrown.
            Log.e(TAG, "Unique Excpetion Save >>"+ mConstraintException.toString());
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "Set Save >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * Always targets the msgs table, whatever table the row came from.
     */
    public void updatesave(int sid)
    {
        try
        {
            String updateQuery = "update msgs set saved='Y' where sid="+sid+";";
            mDb.execSQL(updateQuery);
            Log.d(TAG,"Saved sid no "+sid);
            showToast("Message Saved In Favourites");
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "Set Save >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }

    public void insert(int sid,String msg,String tableName)
    {
        try
        {
            // Single quotes are doubled to stay valid SQL. For example, it's is stored from
            // 'it''s'.
            String insertquery = "INSERT INTO "+tableName+" (sid,msg) VALUES (" +
                    sid+", '"+msg.replaceAll("'", "''")+"');";
            mDb.execSQL(insertquery);
            Log.d(TAG,"Inserted sid no "+sid);
        }
        catch (SQLException mSQLException)
        {
            // Failures are only logged, so the caller cannot tell whether the row was inserted.
            Log.e(TAG, "Inserting Row >>"+ mSQLException.toString());
        }
    }

    /**
     * Picks one row at random using ORDER BY RANDOM() and returns the cursor on it. On an empty
     * table the cursor is empty.
     */
    public Cursor getRandomData(String tableName)
    {
        try
        {
            String sql = "select "+ "* from "+tableName+" Order by RANDOM() LIMIT 1;";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            return mCur;
        }
        catch (SQLException mSQLException)
        {
            Log.d(TAG, "getTestData >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * Deletes every matching favourite. The toast is shown even when no row matched.
     */
    public void removesave(int id,String tablename)
    {
        try
        {
            String delquery = "delete from savedmsgs where tablesid = "+id+" AND tablename = ?";
            mDb.execSQL(delquery, new Object[]{tablename});
            Log.d(TAG,"Removed sid no "+id+" And table "+tablename);
            showToast("Caption Discarded From Favourites");
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "Remove Save >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }
    /**
     * Cancels the previous toast from this adapter, so the newest message replaces it.
     */
    void showToast(String msg) {
        if (mContext != null) {
            if (m_currentToast != null) {
                m_currentToast.cancel();
            }
            m_currentToast = Toast.makeText(
                    mContext,
                    msg, Toast.LENGTH_SHORT);
            m_currentToast.show();
        }
    }
}
