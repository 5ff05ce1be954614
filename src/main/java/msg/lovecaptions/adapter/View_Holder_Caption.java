/*
 * Holds one caption card and reacts to its copy, share, image and favourite buttons. Each holder
 * opens its own database helper and starts loading its own interstitial ad when it is built. Copy,
 * share and favourite each report a view through updatesharedview, which sends the row's serial
 * number and table on a background AsyncTask, and then show the ad if one is loaded. The image
 * button draws the caption on a coloured bitmap and saves it to the gallery once storage
 * permission is granted. The row's identity is read back from hidden text views that the adapter
 * fills.
 */
package msg.lovecaptions.adapter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import msg.lovecaptions.R;
import msg.lovecaptions.TestAdapter;
import msg.lovecaptions.util.CapturePhotoUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class View_Holder_Caption extends RecyclerView.ViewHolder implements View.OnClickListener{
    TextView txtmsg;
    LinearLayout llmain;
    static  String filename;
    TextView txtid;
    TextView tv_title;
    TextView tv_desc;
    TextView tv_package;
    TestAdapter mDbHelper;
    TextView txtsid;
    TextView tvtable;
    ImageView imgdw;
    ImageView imgview;
    ImageView imgcreate;
    int filedownload=0;
    Bitmap bmp;
    ImageView imcopy;
    ImageView imshare;

    ImageView imfav;
    InterstitialAd mInterstitialAd;

    String description;
    String share;
    /**
     * Keeps the last toast so a new message cancels it instead of queuing behind it.
     */
    Toast m_currentToast;

    /**
     * Static, so each new holder overwrites it. rootView always points at the most recently
     * created row view, and other holders only use it for its context.
     */
    static  View rootView;

    static  ImageView imwa2;



    String[] title,url,stars;
    ImageView imv;
    /**
     * Finds every control in the inflated card and makes this holder the listener for the four
     * buttons, so onClick dispatches on the view id. The database helper is created, then
     * createDatabase and open are called, before any click can query it.
     */
    View_Holder_Caption(View view){
        super(view);
        rootView = view;
        txtmsg= (TextView) rootView.findViewById(R.id.txtmsg);
        llmain=(LinearLayout)rootView.findViewById(R.id.llmain);
        txtid=(TextView)rootView.findViewById(R.id.txtid);
        txtsid=(TextView)rootView.findViewById(R.id.txtsid);
        tvtable=(TextView)rootView.findViewById(R.id.tableid);
        imgdw=(ImageView) rootView.findViewById(R.id.imdw);
        imcopy=(ImageView) rootView.findViewById(R.id.imcopy);
        imshare=(ImageView)rootView.findViewById(R.id.imshare);
        imfav=(ImageView)rootView.findViewById(R.id.imfav);

        mDbHelper = new TestAdapter(rootView.getContext().getApplicationContext());
        mDbHelper.createDatabase();
        mDbHelper.open();
        imgdw.setOnClickListener(this);

        imcopy.setOnClickListener(this);
        imshare.setOnClickListener(this);
        imfav.setOnClickListener(this);
        mInterstitialAd = new InterstitialAd(rootView.getContext().getApplicationContext());

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(rootView.getContext().getString(R.string.interstitial));

        // Load a new ad whenever one is closed

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // The first load starts here, so a click before it finishes finds isLoaded false and no ad
        // is shown.
        requestNewInterstitial();


    }

    /**
     * Each call builds a fresh default request, and the close listener calls it again so that an
     * ad is ready for a later click.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onClick(View v) {

        // Only the four button ids are handled, and clicks from any other view fall through with
        // no effect.
        int i=v.getId();
        switch (i){

            case R.id.imcopy:
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
                // The view is reported in the background while the currently displayed text goes
                // to the clipboard under the label "label".
                updatesharedview();
                ClipboardManager clipboard = (ClipboardManager) rootView.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", txtmsg.getText().toString());
                clipboard.setPrimaryClip(clip);
                showToast("Copied to clipboard");

                break;


            case  R.id.imshare:{
                // Share opens the chooser first, then reports the view, then shows the ad if it is
                // loaded.
                shareMessage(txtmsg.getText().toString());
                updatesharedview();
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }


                break;
            }
            case R.id.imdw:
                // The image button neither reports a view nor shows an ad.
                createimg(txtmsg.getText().toString());

                break;

            case R.id.imfav:

                updatesharedview();
                // The table and serial number come from hidden views set in onBindViewHolder, and
                // the serial number must parse as an integer.
                final String table=tvtable.getText().toString();
                String sid=txtsid.getText().toString();
                String msg= txtmsg.getText().toString();
                final int id=Integer.parseInt(sid);
                // If the caption is not saved yet, it is inserted and the heart turns filled at
                // once. If it is already saved, removal waits for the dialog: Yes deletes it and
                // restores the outline, while No changes nothing.
                if(!mDbHelper.msgsaved(id,table)){
                    mDbHelper.insertsave(sid,table,msg);
                    imfav.setImageResource(R.drawable.ic_favorite);

                }
                else{


                    new AlertDialog.Builder(rootView.getContext())
                            .setTitle("Remove Favorite")
                            .setMessage("Remove this Caption from favorites ?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    mDbHelper.removesave(id,table);
                                    imfav.setImageResource(R.drawable.ic_favorite_border);

                                }})
                            .setNegativeButton(android.R.string.no, null).show();

                }
                // The ad is shown right after the click, before the user has answered any removal
                // dialog.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }

                break;
        }


    }

    void showToast(String msg)
    {
        if(m_currentToast != null)
        {
            m_currentToast.cancel();
        }

        m_currentToast = Toast.makeText(rootView.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context, and any exception
     * from starting it is printed and the click otherwise ignored.
     */
    private  void shareMessage(String txtmsg){

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, rootView.getContext().getApplicationContext().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT,txtmsg);
            rootView.getContext().startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }
    private void createimg(String message){
        // Renders a 720x1280 portrait image whose background is a random colour from getMatColor,
        // or black if no colour array exists.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color = getMatColor("2000");

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(48);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // Asterisks are stripped from the text before it is laid out.
        message=message.replace("*","");
        // Text is wrapped to 614 px, centred, with 1.4 line spacing and font padding included.
        StaticLayout mTextLayout = new StaticLayout(message, textPaint,614
                , Layout.Alignment.ALIGN_CENTER, 1.4f, 0.0f, true);
        int yPos = mTextLayout.getHeight();
        // Integer division runs before the float conversion: (720 - 614) / 2 gives a 53 px side
        // margin, and a 300 px-high layout starts at (1280 - 300) / 2 = 490.
        float x = (bitmap.getWidth() - 614) / 2;
        float y = (bitmap.getHeight() - yPos) / 2;
        // save and restore keep the translation from affecting anything drawn on the canvas after
        // the text.
        canvas.save();
        canvas.translate(x, y);
        mTextLayout.draw(canvas);
        canvas.restore();
        dwimage(bitmap);

    }

    /**
     * Returns true only if write-storage permission is already granted. Otherwise it shows a toast
     * and returns false, and on API 23+ it also offers a dialog that opens the app's settings page
     * instead of asking for the permission at runtime.
     */
    private boolean checkpermission(){
        if(ContextCompat.checkSelfPermission(rootView.getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
            Log.d("TAG"," if " );
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

                // ask the user to grant it in the app settings
                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("Enable Permissions")
                        .setMessage("Enable Storage Permission To Download")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The "package:" URI points the settings screen at this app's
                                // details page.
                                intent.setData(Uri.parse("package:" + rootView.getContext().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                rootView.getContext().startActivity(intent);
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            showToast("Please Provide Permission");
            return  false;



        }else{
            return true;
        }

    }

    /**
     * A denied permission ends the attempt, so after granting it in settings the user has to tap
     * again. The image is stored through CapturePhotoUtils with a 6-character random title and
     * "desc" as its description, and any exception shows "Image not loaded".
     */
    private void dwimage(Bitmap bitmap){
        if(!checkpermission()){

            return;

        }
        try {

            if(bitmap!=null){


                CapturePhotoUtils.insertImage(rootView.getContext().getApplicationContext().getContentResolver(), bitmap, getRandomString(6), "desc");

                Toast.makeText(rootView.getContext().getApplicationContext(), "Image Saved at Gallery ", Toast.LENGTH_SHORT).show();

            }
            else {
                Toast.makeText(rootView.getContext().getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e){
            Toast.makeText(rootView.getContext().getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Each character is drawn independently from 36 symbols, so a length of 6 gives 36^6 =
     * 2,176,782,336 possible names, and repeats are possible.
     */
    private static String getRandomString(final int length)
    {
        String dump = "";
        String alphaBox = "0123456789qwertyuiopasdfghjklzxcvbnm";
        Random r = new Random();
        int randNumBound = alphaBox.length();
        int rand=0;
        char tmpChar;
        for (int i = 0; i < length; i++)
        {
            rand = r.nextInt(randNumBound);
            tmpChar = alphaBox.charAt(rand);
            dump += tmpChar;
        }
        return dump;
    }
    /**
     * Same lookup as CaptionAdapter's, resolved through the shared rootView context.
     */
    private int getMatColor(String typeColor)
    {
        int returnColor = Color.BLACK;
        int arrayId = rootView.getContext().getApplicationContext().getResources().getIdentifier("mdcolor_" + typeColor, "array", rootView.getContext().getApplicationContext().getPackageName());

        if (arrayId != 0)
        {
            TypedArray colors = rootView.getContext().getApplicationContext().getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }
    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager)rootView.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * The order of the arguments matters: doInBackground reads uri[0] as the serial number and
     * uri[1] as the table.
     */
    private  void  updatesharedview(){
        String sno=txtsid.getText().toString();
        String table=tvtable.getText().toString();
        new UpdateViews(rootView.getContext()).execute(sno,table);

    }
    /**
     * Sends a GET request off the main thread to record a view for one caption.
     */
    class UpdateViews extends AsyncTask<String, String, String> {

        HttpURLConnection c = null;
        String id;
        private Exception exception;
        private Context mContext;
        public UpdateViews(Context context){
            mContext = context;

        }

        @Override
        protected String doInBackground(String... uri) {

            // The table and serial number are appended to the query string exactly as they appear
            // in the row's views.
            String link = "http://app-backend.example/android/caption/updateviews.php?table="+uri[1]+"&sno="+uri[0];

            Log.d("URL", "Update URL is " + link);
            String responseString = "";

            try {

                OkHttpClient client=new OkHttpClient();

                Request.Builder builder=new Request.Builder();
                Request request=builder.url(link).get().build();

                // execute blocks until the response arrives, which is acceptable here because this
                // runs on the AsyncTask's background thread, and the whole body is read into a
                // string.
                okhttp3.Response response=client.newCall(request).execute();
                responseString=response.body().string();
            }
            catch(MalformedURLException ex){

                Logger.getLogger(getClass().getName()).log(Level.SEVERE , null , ex);
                return null;
            } catch(IOException ex){
                Logger.getLogger(getClass().getName()).log(Level.SEVERE , null , ex);

                return null;
            }  finally {
                if (c != null) {
                    try {
                        c.disconnect();
                    } catch (Exception ex) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            return  responseString;
        }
    }

}
