/*
 * Collects a name, email and caption, checks them, and posts them with device details to a web
 * endpoint as a multipart form. btnClick checks connectivity and the fields, fills the shared
 * string fields, then calls sendMessage. sendMessage starts a background task that reads those
 * same fields, so they must be set before it runs. Results are reported through showToast, and a
 * successful send moves on to MainActivity.
 */
package msg.lovecaptions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class SubmitActivity extends AppCompatActivity {
    EditText etname,etemail,etmsg;
    /**
     * Set by btnClick just before sendMessage and read later on the worker thread, so each send
     * uses the values from the latest click.
     */
    String name,email,msg,appname,applink,udetails;
    String myJSON;
    /**
     * Holds the last toast so showToast can cancel it before showing the next one.
     */
    Toast m_currentToast;

    JSONArray peoples = null;

    List<String> title = new ArrayList<String>();
    List<String> movie = new ArrayList<String>();
    ProgressDialog progress;
    int btnclick = 0;

    TestAdapter mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Submit Messages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        etname = (EditText) findViewById(R.id.etname);
        etmsg = (EditText) findViewById(R.id.etmsg);
        etemail = (EditText) findViewById(R.id.etemail);

    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, an empty name with a
     * badly formed email marks only the name field. An address like "abc" with an empty caption
     * gets "Enter Caption", because the email format is checked last.
     */
    public void btnClick(View v) {
        if (isInternetOn()) {
            name = etname.getText().toString();
            msg = etmsg.getText().toString();
            email = etemail.getText().toString();
            appname = getResources().getString(R.string.app_name);

            if (name.trim().isEmpty()) {
                etname.setError("Enter Name Please");
                return;
            } else if (email.trim().isEmpty()) {
                etemail.setError("Enter Email ID");
                return;
            }  else if (msg.trim().isEmpty()) {
                etmsg.setError("Enter Caption");
                return;
            } else if(!isValidEmail(email)) {
                etemail.setError("Invalid Email ID");
                return;
            }

            // The store link is built from this app's own package name.
            applink = "https://play.google.com/store/apps/details?id="+this.getPackageName();

            // Four "KEY : value" lines joined by newlines, with no newline after MODEL.
            udetails = "VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT + "\n";
            udetails += "BOARD : " + Build.BOARD + "\n";
            udetails += "BRAND : " + Build.BRAND + "\n";
            udetails += "MODEL : " + Build.MODEL;

            // Reached only when all four checks pass and the network is connected.
            sendMessage();
        }
        else
            showToast("Please turn on internet connection.");
    }

    private void sendMessage() {
        // onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a
        // worker thread. That is why the blocking network call sits only in doInBackground.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            HttpURLConnection c = null;
            private Exception exception;

            @Override
            protected void onPreExecute() {
                showToast("Sending New Message");
            }


            @Override
            protected String doInBackground(String... params) {
                String responseText = null;
                try {

                    OkHttpClient client = new OkHttpClient();


                    // Every part comes from the activity fields filled in btnClick.
                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("name", name)
                            .addFormDataPart("email", email)
                            .addFormDataPart("msg", msg)
                            .addFormDataPart("appname", appname)
                            .addFormDataPart("udetails", udetails)
                            .addFormDataPart("applink", applink)
                            .build();

                    // The later post call sets both the method and the body, so the multipart form
                    // is what goes out.
                    Request request = new Request.Builder().url("https://captions.example/android_o/submitshayari.php")
                            .method("POST", RequestBody.create(null, new byte[0]))
                            .post(formBody)
                            .build();


                    // execute blocks until the server answers or an IOException is thrown.
                    Response response = client.newCall(request).execute();

                    // On an IOException this is never reached and the task returns null. An error
                    // status returns null too.
                    responseText = response.body().string();
                    Log.d("TAG","This is response "+responseText);
                    if (!response.isSuccessful()) responseText = null;

                } catch (MalformedURLException me) {

                    Logger.getLogger(getClass().getName())
                            .log(Level.SEVERE, null, me);
                } catch (IOException io) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, io);
                } finally {
                    if (c != null) { // make sure it is not null to prevent NPE
                        try {
                            c.disconnect();
                        } catch (Exception e) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                        }
                    }
                }
                return responseText;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result means nothing was sent, so the form stays as it was filled.
                if (result == null) {
                    showToast("Message not sent. Please try again.");
                    return;
                }
                showToast("Message Sent.\nThanks for the message. :)");
                // Only a non-null result, meaning a successful HTTP status, reaches this
                // navigation.
                Intent i = new Intent(SubmitActivity.this, MainActivity.class);
                startActivity(i);
            }
        }
        new GetDataJSON().execute();
    }


    /**
     * Does nothing once the activity is finishing. Otherwise it cancels the previous toast, so a
     * new message replaces the old one instead of queuing behind it.
     */
    void showToast(String msg) {
        if (!isFinishing()) {
            if (m_currentToast != null) {
                m_currentToast.cancel();
            }
            m_currentToast = Toast.makeText(
                    getApplicationContext(),
                    msg, Toast.LENGTH_SHORT);
            m_currentToast.show();
        }
    }

    public boolean isInternetOn() {
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Null gives false. Otherwise the whole text must match the platform email pattern, not just a
     * part of it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
