/*
 * Shows category cards in a RecyclerView from four parallel string lists: serial number, title,
 * table id and image file name. onBindViewHolder writes the three texts into the card and loads
 * the image with Picasso. Tapping a card reads those texts back and starts CaptionActivity with
 * them as the title, table and sno extras. Every holder created also builds a new interstitial ad
 * and stores it in the adapter's single mInterstitialAd field, so a click on any card uses the ad
 * of the most recently created holder.
 */
package msg.lovecaptions.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.List;

import msg.lovecaptions.CaptionActivity;
import msg.lovecaptions.R;

public class cat_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parallel lists, kept by reference: entry n of each describes card n. getItemCount counts
     * only title, so the other three must hold at least as many entries.
     */
    private List<String> title ;
    private List<String> tableid ;
    private List<String> sno ;

    private List<String> img ;
    Context context;
    int i = 0;

    /**
     * Overwritten by every View_Holder_Other constructor.
     */
    InterstitialAd mInterstitialAd;

    public cat_adapter(Context context1, List<String> sno, List<String> title, List<String> tableid, List<String> img) {
        context = context1;
        this.sno=sno;
        this.title = title;
        this.tableid=tableid;
        this.img=img;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_category,parent, false);
        // Every row uses the same layout; viewType is ignored.
        return new cat_adapter.View_Holder_Other(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        // The cast holds because onCreateViewHolder only returns View_Holder_Other.
        cat_adapter.View_Holder_Other holder=(cat_adapter.View_Holder_Other) holder1;

        holder.tv_title.setText(title.get(position));

        holder.tv_sno.setText(sno.get(position));
        holder.tv_table.setText(tableid.get(position));

        // The image name is appended to a fixed base address; Picasso shows the loading drawable
        // until the download finishes.
        String imgurl = "http://images.example/img/captions/" + img.get(position);
        Picasso.get()
                .load(imgurl)
                .placeholder(R.drawable.loading)
                .into(holder.imgview);

    }


    @Override
    public int getItemCount() {
        // A null title list yields no rows.
        return (title == null) ? 0 : title.size();
    }


    class View_Holder_Other extends RecyclerView.ViewHolder implements  View.OnClickListener {

        TextView tv_title,tv_sno,tv_table;
        ImageView imgview;

        View_Holder_Other(final View itemView) {

            super(itemView);

            tv_title = (TextView)itemView.findViewById(R.id.txtTitle);
            tv_table=(TextView)itemView.findViewById(R.id.txttableid);
            tv_sno=(TextView)itemView.findViewById(R.id.txtsno);

            imgview = (ImageView) itemView.findViewById(R.id.list_image);

            // The interstitial is shared through the adapter
            mInterstitialAd = new InterstitialAd(itemView.getContext());
            // set the ad unit ID
            mInterstitialAd.setAdUnitId(itemView.getContext().getString(R.string.interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent in = new Intent(context, CaptionActivity.class);
                    // NEW_TASK lets the start succeed when context is not an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("title", tv_title.getText().toString());
                    in.putExtra("table",tv_table.getText().toString());
                    in.putExtra("sno",tv_sno.getText().toString());

                    context.startActivity(in);
                    // The activity starts first; the ad shows only if a load has already finished.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });


        }

        private void requestNewInterstitial() {
            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
        }

        @Override
        public void onClick(View v) {

        }


    }

    /**
     * Counts any active network as connected, without checking isConnected.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        //noinspection ConstantConditions
        return cm.getActiveNetworkInfo() != null;
    }

}
