/*
 * Plays a sound, raises the music volume to its maximum and spins one of six images, then reveals
 * a return button once the rotation ends or three seconds pass, whichever comes first. When a
 * network is up, an AsyncTask posts this app's package name to a server and turns the JSON reply
 * into arrAdData. It then copies up to two distinct random entries into arraydata and signals
 * data_handler with message 0. The handler runs showAd on the main thread, which fills a grid
 * through GridViewAdapter; tapping a cell asks whether to open that package in the Play Store.
 */
package com.obmetra.globle.scary.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowActivity extends Activity implements  Animation.AnimationListener
{
    /**
     * Static, so these hold the views of the most recently created instance; start_animation, the
     * delayed runnable and onAnimationEnd all reach them through here.
     */
    static ImageView scarryimage,returnapp;
    MediaPlayer mp1;
    static Animation animRotate;
    SharedPreferences shprefs;
    Animation localAnimation;
    int image;
    AudioManager audioManager;
    float actVolume, maxVolume, volume;
    String pakage_name;
    DisplayImageOptions image_loader_options;
    boolean adshown = true;
    GridView gridView;
    String link= "http://ads.example/apps/homestatic.php";
    RecordHolder holder;
    String response;
    /**
     * Every entry parsed from the server except this app itself; the background task appends to it
     * and draws from it.
     */
    ArrayList<linkclass.AdData> arrAdData = new ArrayList<linkclass.AdData>();
    /**
     * The random subset actually shown, replaced on each fetch and read by data_handler once
     * message 0 arrives.
     */
    ArrayList<linkclass.AdData> arraydata = new ArrayList<linkclass.AdData>();
    protected ImageLoader image_loader = ImageLoader.getInstance();
    private Context mContext;
    ArrayList<Integer> random;
    private int soundID;
    SoundPool sound_pool;
    int[] soundIds;
    /**
     * The animation's end callback comes back to this activity, which is what makes the return
     * button appear.
     */
    private void start_animation()
    {
        animRotate = AnimationUtils.loadAnimation(this , R.anim.rotate);
        animRotate.setAnimationListener(this);
        scarryimage.startAnimation(animRotate);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * This is one of two paths that make the return button visible; the other is the three-second
     * timer in onCreate.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        returnapp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed()
    {
        if (mp1.isPlaying() && mp1 != null)
        {
            mp1.stop();
        }
        Intent i = new Intent(ShowActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Releases the player created in onCreate, so this assumes onCreate ran far enough to create
     * it.
     */
    @Override
    protected void onDestroy()
    {
        mp1.release();
        super.onDestroy();
    }

    /**
     * Unlike the back button, this path also stops ScarryService before going back to
     * MainActivity.
     */
    public void returnapp(View v)
    {
        Intent i = new Intent(ShowActivity.this, MainActivity.class);
        startActivity(i);
        stopService(new Intent(ShowActivity.this, ScarryService.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show);
        scarryimage = (ImageView)findViewById(R.id.show_final_image);
        returnapp = (ImageView)findViewById(R.id.returnapp);

        shprefs = getSharedPreferences("shprefmessage", MODE_PRIVATE);
        mp1 = MediaPlayer.create(getApplicationContext(),R.raw.r1);
        mp1.start();

        // Indexes 0 through 5 pick image1 through image6; any other value leaves the image's
        // background unchanged.
        int background = MainActivity.getbackground(AppHelper.imges,this);
        if (background == 0)
        {
            scarryimage.setBackgroundResource(R.drawable.image1);
        }
        else if (background == 1)
        {
            scarryimage.setBackgroundResource(R.drawable.image2);
        }
        else if (background == 2)
        {
            scarryimage.setBackgroundResource(R.drawable.image3);
        }
        else if (background == 3)
        {
            scarryimage.setBackgroundResource(R.drawable.image4);
        }
        else if (background == 4)
        {
            scarryimage.setBackgroundResource(R.drawable.image5);
        }
        else if (background == 5)
        {
            scarryimage.setBackgroundResource(R.drawable.image6);
        }

        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the music stream to its maximum without showing the system volume UI.
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC, amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        start_animation();
        Handler handler = new Handler();
        // The button appears after 3000 ms even if the rotation has not ended yet.
        handler.postDelayed(new Runnable() {
            public void run() {
                returnapp.setVisibility(View.VISIBLE);
            }
        }, 3000);


        // mContext must be set before AdDataFetch starts, since getAdData and showAd both read it.
        mContext = this;
        image_loader.init(ImageLoaderConfiguration.createDefault(ShowActivity.this));
        // One placeholder drawable serves for loading, empty URIs and failures, and icons are
        // cached in memory and on disk.
        image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // With no network, no fetch is started and the ad area stays hidden.
        if (isOnline()) {
            new AdDataFetch().execute();
        }
    }

    /**
     * Returns true only when an active network exists and reports being connected-or-connecting,
     * available and connected; a null active network gives false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Only message 0 is acted on; the 99 sent after a failure falls through the
     * switch and shows nothing.
     */
    private Handler data_handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (arraydata.size() > 0) {
                        showAd(arraydata);

                    }
                    break;
            }
        }
    };
    /**
     * Makes the hidden container visible, inflates the grid layout into it and binds the chosen
     * entries. Each call adds another child, so it relies on being called once per fetch.
     */
    private void showAd(final ArrayList<linkclass.AdData> data)
    {
        if (data.size() > 0)
        {
            RelativeLayout gridlay = (RelativeLayout) findViewById(R.id.staticlink_lay);
            gridlay.setVisibility(View.VISIBLE);
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View child = mInflater.inflate(R.layout.fixlink_layout, null);
            gridlay.addView(child);

            gridView = (GridView)child.findViewById(R.id.gridView1);
            GridViewAdapter adapter = new GridViewAdapter(mContext,R.layout.fixlink_listitem, data);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
                {
                    // position indexes the same list the adapter was built from, so the cell
                    // tapped maps to its own entry.
                    String app_name= data.get(position).getApp_name();
                    String apppackagename= data.get(position).getPackage_name();
                    gotoAppStore(app_name, apppackagename);
                }
            });
        }
    }
    /**
     * Shows a non-cancelable Yes/No dialog; only Yes leaves the app.
     */
    private void gotoAppStore(String title, final String packagename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to open " + title + " in Play Store?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The market URI is tried first; if no activity can handle it, the same
                        // package is opened as a Play Store web URL instead.
                        try {
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + packagename)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id="
                                            + packagename)));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs on the background thread from AdDataFetch. It POSTs one form field, packagename, then
     * expects a JSON object whose "data" array holds objects with app_name, package_name and
     * app_icon.
     */
    @SuppressLint("NewApi")
    private void getAdData() {
        final HttpResponse resp;
        final HttpPost post;
        final DefaultHttpClient httpclient = new DefaultHttpClient();
        // Relaxes every StrictMode thread check on whichever thread calls this method.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        post = new HttpPost(link);

        try {
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // A failed request or unreadable body is logged and the method returns with arrAdData
            // left as it was.
            try {
                resp = httpclient.execute(post);
                response = EntityUtils.toString(resp.getEntity());
            }
            catch (final Exception e) {
                Log.e("Response : ", e.toString());
                return;
            }
            Log.i("Response : ", response);
            JSONObject jsonobject = new JSONObject(response);
            JSONArray jarray = jsonobject.getJSONArray("data");

            // A missing key or malformed element throws a JSONException and ends the loop, but
            // entries already appended stay in arrAdData.
            for (int i = 0; i < jarray.length(); i++) {

                JSONObject object = jarray.getJSONObject(i);

                String app_name = object.getString("app_name");
                String package_name = object.getString("package_name");
                String app_icon = object.getString("app_icon");

                // The trimmed package name is recomputed per element and compared to each entry,
                // so the app never advertises itself.
                pakage_name = getApplicationContext().getPackageName();
                pakage_name = pakage_name.trim();

                // skip this app itself
                if (!package_name.equals(pakage_name))
                {
                    linkclass.AdData adData = new linkclass.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // Each entry is given a reference to the whole shared list after being
                    // appended to it.
                    adData.setArrAdData(arrAdData);
                }
            }
        }
        catch (final JSONException | IOException e) {
            e.toString();
        }
    }

    /**
     * Only doInBackground does work; results reach the UI through data_handler rather than
     * onPostExecute.
     */
    private class AdDataFetch extends AsyncTask <Void, Void, Void>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getAdData();
                if(arrAdData.size() > 0)
                {
                    // count is at most 2 and shrinks to the list size, so a list with one entry
                    // yields one pick.
                    int count=2;
                    int rand_num;
                    Random rand = new Random();
                    int i = 0;
                    arraydata = new ArrayList<linkclass.AdData>(count);
                    random = new ArrayList<Integer>(count);
                    // Example with 5 entries: count stays 2, the first new index raises i to 1, a
                    // repeated index is skipped, and the next new index meets i == count - 1 and
                    // breaks, leaving two distinct entries. With 1 entry, count is 1 and the first
                    // pick breaks at once.
                    count = Math.min(count, arrAdData.size());
                    // pick distinct random entries
                    while(true)
                    {
                        rand_num = rand.nextInt(arrAdData.size());
                        if(!random.contains(rand_num))
                        {
                            random.add(rand_num);
                            linkclass.AdData adData = arrAdData.get(rand_num);
                            arraydata.add(adData);
                            if(i!=count - 1)
                            {
                                i++;
                            }
                            else
                            {
                                break;
                            }
                        }



                    }
                }
                // Sent even when nothing was parsed; the handler then sees an empty arraydata and
                // shows nothing.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                // Any runtime failure in parsing or picking ends up here instead of crashing the
                // background thread.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Keeps its own reference to the list handed in, and getView reads items from that list by
     * position.
     */
    private class GridViewAdapter extends ArrayAdapter<linkclass.AdData> {
        Context context;
        int layoutResourceId;

        ArrayList<linkclass.AdData> data = new ArrayList<linkclass.AdData>();

        public GridViewAdapter(Context context, int layoutResourceId, ArrayList<linkclass.AdData> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final linkclass.AdData item;
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RecordHolder();
                holder.appIcon = (ImageView) row.findViewById(R.id.appicon);
                holder.appName = (TextView) row.findViewById(R.id.appname);
                row.setTag(holder);
            }
            else
            {
                holder = (RecordHolder) row.getTag();
            }

            item = data.get(position);
            // Loads the icon from the URL string asynchronously with the shared options, so the
            // placeholder shows until the download or cache hit completes.
            image_loader.displayImage(item.getApp_icon(), holder.appIcon, image_loader_options);

            holder.appName.setText(item.getApp_name());
            return row;
        }
    }
    /**
     * Caches one row's icon and name views so getView can skip findViewById on recycled rows.
     */
    static class RecordHolder {
        ImageView appIcon;
        TextView appName;

    }
}
