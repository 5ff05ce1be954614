/*
 * Binds saved favourites, one card per position, each built as a View_Holder_Fav and filled with
 * text only. Unlike CaptionAdapter, every row carries its own source table name and table ID,
 * taken from parallel lists. The msg list sets the row count.
 */
package msg.lovecaptions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import msg.lovecaptions.R;

public class FavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    int i=0;
    private List<String> sid,msg,title,table,tablesid,icon;
    Context context;

    /**
     * The five lists are kept by reference and read at the same position, so each one must be at
     * least as long as msg.
     */
    public  FavAdapter( Context context, List<String> dataset_sid,List<String> dataset_msg,List<String> dataset_title, List<String> table_tablename,List<String> table_id) {
        this.context= context;
        this.sid=dataset_sid;
        this.msg=dataset_msg;
        this.title =dataset_title;
        this.table=table_tablename;
        this.tablesid=table_id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Layout for the list
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fav,parent,false);
        return new View_Holder_Fav(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View_Holder_Fav VH= (View_Holder_Fav) holder;
        VH.txtmsg.setText(msg.get(position));
        VH.txtsid.setText(sid.get(position));
        VH.tvtable.setText(table.get(position));
        VH.tablesid.setText(tablesid.get(position));
        // The title is followed by a one-based row number, so position 2 shows "title 3".
        VH.txtid.setText(title.get(position)+" "+(position+1));


    }

    @Override
    public int getItemCount() {
        return (null == msg ? 0 : msg.size());
    }
}
