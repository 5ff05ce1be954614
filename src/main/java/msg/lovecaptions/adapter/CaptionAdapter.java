/*
 * Binds one caption card per position from parallel lists of serial IDs, messages and titles, all
 * of which belong to the single table name passed in. onCreateViewHolder inflates the card and
 * wraps it in a View_Holder_Caption, which handles the card's own clicks. onBindViewHolder fills
 * the text views and picks the filled or outlined heart by looking up the row's serial ID in the
 * saved-ID set. The lists are read at the same position, so sid and title must be at least as long
 * as msg, which sets the row count.
 */
package msg.lovecaptions.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;

import msg.lovecaptions.R;

public class CaptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    int i=0;
    private List<String> sid,msg,title,description;
    private String table;
    Context context;
    Set<Integer> savedIDs;
    /**
     * The lists and the set are stored by reference, so changes the caller makes later show up on
     * the next bind.
     */
    public CaptionAdapter( Context context, List<String> dataset_sid,List<String> dataset_msg,List<String> dataset_title, String dataset_table,Set<Integer> dataset_fav) {
        this.context= context;
        this.sid=dataset_sid;
        this.msg=dataset_msg;
        this.title =dataset_title;
        this.table=dataset_table;
        this.savedIDs=dataset_fav;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Layout for the list
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_caption,parent,false);
        return new View_Holder_Caption(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View_Holder_Caption VH= (View_Holder_Caption) holder;
        VH.txtmsg.setText(msg.get(position));
        VH.txtsid.setText(sid.get(position));
        VH.tvtable.setText(table);
        // The serial ID is parsed so it can be matched against the Integer set, and a non-numeric
        // entry throws NumberFormatException here.
        int sid1=Integer.parseInt(sid.get(position));

        if (savedIDs.contains(sid1)){
            Log.i("TAG","Contains sid "+sid1);
            VH.imfav.setImageResource(R.drawable.ic_favorite);
        }
        else {
            VH.imfav.setImageResource(R.drawable.ic_favorite_border);
        }

        //generate random color from array
        getMatColor("2000");
        // The header is the title plus a one-based row number, so the title "Love" at position 0
        // shows "Love 1".
        VH.txtid.setText(title.get(position)+" "+(position+1));


    }
    @Override
    public int getItemCount() {

        // A null msg list gives an empty list rather than a crash.
        return (null == msg ? 0 : msg.size());
    }
    private int getMatColor(String typeColor)
    {
        int returnColor = Color.BLACK;
        // getIdentifier returns 0 when no array named "mdcolor_" plus the suffix exists (for
        // example "mdcolor_2000"), and black is then returned.
        int arrayId = context.getApplicationContext().getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getApplicationContext().getPackageName());

        if (arrayId != 0)
        {
            TypedArray colors = context.getApplicationContext().getResources().obtainTypedArray(arrayId);
            // Math.random() is in [0,1), so an array of 10 colours gives an index from 0 to 9, and
            // recycle releases the TypedArray once the colour has been read.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }
}
