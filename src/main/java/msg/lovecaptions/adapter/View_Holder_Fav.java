/*
 * Handles the actions of one favorites row: copy the caption to the clipboard, share it as plain
 * text, toggle its favorite state in the database, or draw it onto a 720×1280 image saved through
 * CapturePhotoUtils. The constructor finds the row's views and registers this holder as the click
 * listener for the four action icons. It also opens a TestAdapter database helper and starts
 * loading an interstitial ad, which loads again after each close. onClick dispatches on the
 * clicked view's id; the image path runs createimg, then dwimage, which goes on only when
 * checkpermission reports the storage permission granted. Every Context lookup goes through the
 * static rootView.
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

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import msg.lovecaptions.R;
import msg.lovecaptions.TestAdapter;
import msg.lovecaptions.util.CapturePhotoUtils;

public class View_Holder_Fav extends RecyclerView.ViewHolder implements View.OnClickListener {

    static String filename;

    String description;
    String[] title;
    String[] url, stars;
    ImageView imgcreate;
    TextView txtmsg;
    LinearLayout llmain;
    TextView txtid,txtsid;
    TextView tvtable,tablesid;
    ImageView imgdw, imcopy, imshare, imfav;
    /**
     * Created and opened in the constructor; the favorite action queries it and inserts or removes
     * through it.
     */
    TestAdapter mDbHelper;

    int filedownload = 0;
    String share;
    /**
     * Holds the last toast so showToast can cancel it before showing the next.
     */
    Toast m_currentToast;
    /**
     * Static, so all holders share it and each constructor call replaces it; every context lookup
     * in this class uses the most recently created row view.
     */
    static View rootView;

    TextView tv_title, tv_desc, tv_package;
    ImageView imgview, imv;
    Bitmap bmp;
    static ImageView imageView;

    //Advertisement
    InterstitialAd mInterstitialAd;

    View_Holder_Fav(View v_itemview) {

        super(v_itemview);
        rootView = v_itemview;

        txtmsg = (TextView) v_itemview.findViewById(R.id.txtmsg);
        llmain = (LinearLayout) v_itemview.findViewById(R.id.llmain);
        txtid = (TextView) v_itemview.findViewById(R.id.txtid);
        txtsid = (TextView) v_itemview.findViewById(R.id.txtsid);
        tvtable = (TextView) v_itemview.findViewById(R.id.tableid);
        tablesid = (TextView) v_itemview.findViewById(R.id.tablesid);

        imgdw = (ImageView) v_itemview.findViewById(R.id.imdw);
        imcopy = (ImageView) v_itemview.findViewById(R.id.imcopy);
        imshare = (ImageView) v_itemview.findViewById(R.id.imshare);
        imfav = (ImageView) v_itemview.findViewById(R.id.imfav);


        imgdw.setOnClickListener(this);
        imcopy.setOnClickListener(this);
        imshare.setOnClickListener(this);
        imfav.setOnClickListener(this);

        // The helper is created, prepared and opened once per holder, before any click can reach
        // it.
        mDbHelper = new TestAdapter(rootView.getContext().getApplicationContext());
        mDbHelper.createDatabase();
        mDbHelper.open();

        //Advertise
        // Create the InterstitialAd and set the adUnitId (defined in values/strings.xml).
        mInterstitialAd = new InterstitialAd(rootView.getContext().getApplicationContext());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(rootView.getContext().getString(R.string.interstitial));
        // Each close queues a new load, so a later click can find a loaded ad again; until a load
        // finishes, isLoaded is false and clicks skip the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


    }


    /**
     * Builds a default request and starts an asynchronous load into this holder's interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {

        // Only the copy, share and favorite branches try to show the interstitial, and only when a
        // load has already finished.
        switch (v.getId()) {


            case R.id.imcopy:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                ClipboardManager cmb = (ClipboardManager) rootView.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is a fixed string; only the caption text goes onto the clipboard.
                ClipData clip = ClipData.newPlainText("label", txtmsg.getText().toString());
                cmb.setPrimaryClip(clip);
                showToast("Copied to clipboard");

                break;

            case R.id.imshare:

                shareMessage(txtmsg.getText().toString());

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                break;




            case R.id.imfav:
                // table and idint are final because the confirmation listener below captures them.
                // Integer.parseInt throws NumberFormatException for empty or non-numeric text in
                // tablesid, and nothing here catches it.
                final String table = tvtable.getText().toString();
                String strfav = txtmsg.getText().toString();
                final int idint= Integer.parseInt(tablesid.getText().toString());

                // The saved check, the insert and the removal all key on idint from tablesid.
                boolean saved = mDbHelper.msgsaved(idint, table);

                // An unsaved caption is inserted at once and the icon switches to filled; a saved
                // one is removed only after the user confirms.
                if (!saved) {
                    mDbHelper.insertsave(String.valueOf(idint), table, strfav);
                    imfav.setImageResource(R.drawable.ic_favorite);

                }

                else {
                    // show() returns immediately, so the ad check below runs while the dialog is
                    // still open; choosing No leaves the record and the icon unchanged.
                    new AlertDialog.Builder(rootView.getContext())
                            .setTitle("Remove Favorite")
                            .setMessage("Remove this Caption from favorites ?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    mDbHelper.removesave(idint, table);
                                    imfav.setImageResource(R.drawable.ic_favorite_border);

                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();

                }

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                break;

            // The image action never shows the interstitial.
            case R.id.imdw:

                // Create an image of the text message
                createimg(txtmsg.getText().toString());

                break;

        }

    }


    /**
     * Cancelling the previous toast means rapid taps replace the message instead of queuing
     * several.
     */
    void showToast(String msg) {
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(rootView.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }


    /**
     * Returns true only when an active network exists and is connected; a null NetworkInfo gives
     * false.
     */
    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) rootView.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

        // Check if connected to internet, output accordingly
        if (activeNetworkInfo != null &&
                activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;

        }
    }


    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled Share via, with the app name as subject.
     * Any exception from starting the activity is printed and swallowed, so a failed share shows
     * nothing to the user.
     */
    private void shareMessage(String shmsg) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, rootView.getContext().getApplicationContext().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shmsg);
            rootView.getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createimg(String msg) {

        // The canvas is always 720×1280 ARGB_8888 and is filled with one random color from the
        // mdcolor_2000 array, or black if that array is absent.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        int matRandom = getMatColor("2000");

        Paint background = new Paint();
        background.setColor(matRandom);
        background.setStyle(Paint.Style.FILL);
        c.drawPaint(background);

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(48F);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // Asterisks are stripped from the caption before layout.
        String imgmsg = msg.replace("*", "");

        int maxTextWidth = 614;

        // Wraps the text at 614 px, centers each line and uses 1.4 times line spacing with no
        // extra spacing added.
        StaticLayout sl = new StaticLayout(imgmsg, textPaint, maxTextWidth , Layout.Alignment.ALIGN_CENTER, 1.4F,
                0.0F, true);

        int h = sl.getHeight();

        // Integer division happens before the float conversion: x = (720 - 614) / 2 = 53; for a
        // layout height of 301, y = (1280 - 301) / 2 = 489. Text taller than 1280 px gives a
        // negative y and is cut off at top and bottom.
        float x = (bitmap.getWidth() - maxTextWidth) /2;
        float y = (bitmap.getHeight() - h) /2 ;

        // save and restore undo the translate, so the canvas origin is back at 0,0 afterwards.
        c.save();
        c.translate(x, y);
        sl.draw(c);
        c.restore();

        dwimage(bitmap);

    }


    /**
     * Returns true at once when WRITE_EXTERNAL_STORAGE is granted. Otherwise, on API 23 and above,
     * it opens a dialog whose Yes button opens this app's system settings page. Every denied path
     * shows a toast and returns false, so the caller gives up without saving.
     */
    private boolean checkpermission() {

        boolean permissionDenied = ContextCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;

        if (!permissionDenied) {

            return true;
        }

        else {
            Log.d("TAG", " if ");
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)

            {

                new AlertDialog.Builder(rootView.getContext())
                        .setTitle("Enable Permissions")
                        .setMessage("Enable Storage Permission To Download")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Open the app's settings page
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + rootView.getContext().getPackageName()));
                                // These flags start the settings screen in a separate task that is
                                // left out of the recents list.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                rootView.getContext().startActivity(i);
                            }
                        })

                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

            showToast("Please Provide Permission");
            return false;
        }
    }


    /**
     * Passes the bitmap to CapturePhotoUtils.insertImage with a random six-character title and the
     * description desc. A null bitmap and any exception both end in the same Image not loaded
     * toast.
     */
    private void dwimage(Bitmap bm) {

        if (!checkpermission()) {
            return;
        }

        else {
            try {
                if (bm != null) {

                    CapturePhotoUtils.insertImage(rootView.getContext().getApplicationContext().getContentResolver(), bm, getRandomString(6), "desc");

                    Toast.makeText(rootView.getContext().getApplicationContext(), "Image Saved at Gallery " , Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(rootView.getContext().getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(rootView.getContext().getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();

            }

        }

    }


    /**
     * Each of the length characters is drawn uniformly from 36 digits and lowercase letters via
     * nextInt(36). For length 6 that gives 36^6 = 2,176,782,336 possible strings, and repeats can
     * still occur.
     */
    private static String getRandomString(int length) {
        String str = "0123456789qwertyuiopasdfghjklzxcvbnm";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int rndChar = random.nextInt(str.length());
            sb.append(str.charAt(rndChar));
        }
        return sb.toString();
    }


    /**
     * Looks up the array resource named mdcolor_ plus typeColor at runtime; getIdentifier returns
     * 0 when it does not exist, and black is returned. Otherwise Math.random() times the array
     * length is truncated to an index in 0..length-1, e.g. 0.73 × 10 gives 7, and that entry's
     * color is returned, or black if it holds no color. The TypedArray is recycled after reading.
     */
    @ColorInt
    private int getMatColor(String typeColor) {
        int returnColor = Color.BLACK;
        int arrayId = rootView.getContext().getApplicationContext().getResources().getIdentifier("mdcolor_" + typeColor, "array", rootView.getContext().getApplicationContext().getPackageName());

        if (arrayId != 0) {
            TypedArray colors = rootView.getContext().getApplicationContext().getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }



}
