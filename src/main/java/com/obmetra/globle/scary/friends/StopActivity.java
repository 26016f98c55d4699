/*
 * Shows a closing screen whose background image is picked from a stored index and, when the device
 * is online, fetches a list of promoted apps in a background task, picks up to two at random and
 * shows them in a grid. AdDataFetch fills arrAdData through getAdData, samples it into arraydata,
 * then posts message 0 to data_handler, which calls showAd on the main thread to inflate the grid.
 * Tapping a grid item asks for confirmation before opening that app's store page. Leaving by the
 * exit control or by back sets the static home flag, writes "backclick" as false, stops
 * ScarryService and opens MainActivity.
 */
package com.obmetra.globle.scary.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import org.apache.http.HttpEntity;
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

public class StopActivity extends Activity 
{

	/**
	 * Holder of the most recent row bound by GridViewAdapter; each getView call overwrites it.
	 */
	RecordHolder		recordHolder;
	GridView gridView;
	
	ImageView	stopexit,stopscarryimage;
	DisplayImageOptions 			image_loader_options;
	private Context      mContext;
	SharedPreferences shprefs;
	SharedPreferences.Editor editor;
	/**
	 * Indices already drawn during the latest sampling, used to reject repeats.
	 */
	ArrayList<Integer> random;
	/**
	 * Static, so the value outlives this instance; both exit paths set it to true and this class
	 * never clears it.
	 */
	static Boolean home = false;
	
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.stop);
		
		shprefs = getSharedPreferences("shprefmessage", Context.MODE_PRIVATE);
        editor = shprefs.edit();
      
        
        stopscarryimage =  (ImageView) findViewById(R.id.stopshow_final_image);
        stopexit = (ImageView) findViewById(R.id.stopreturnapp);
        
		// Values 0 to 5 select image1 to image6 in that order. Any other value keeps the layout's
		// own background.
		final int background =MainActivity.getbackground(AppHelper.imges,StopActivity.this);
		if(background==0){
			stopscarryimage.setBackgroundResource(R.drawable.image1);
		}else if(background==1)
		{
			stopscarryimage.setBackgroundResource(R.drawable.image2);
		}else if(background==2){
			stopscarryimage.setBackgroundResource(R.drawable.image3);
		}else if(background==3){
			stopscarryimage.setBackgroundResource(R.drawable.image4);
		}else if(background==4){
			stopscarryimage.setBackgroundResource(R.drawable.image5);
		}else if(background==5){
			stopscarryimage.setBackgroundResource(R.drawable.image6);
		}
		
		mContext = StopActivity.this;
		// The ImageLoader singleton must be initialised before displayImage is called; this
		// happens here, before any fetch can create the grid adapter.
		image_loader.init( ImageLoaderConfiguration.createDefault(StopActivity.this) );
		// The same placeholder covers loading, an empty URI and failure; RGB_565 stores 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		image_loader_options = new DisplayImageOptions.Builder()
			.showImageOnLoading( R.drawable.exit_sample_loading )
			.showImageForEmptyUri( R.drawable.exit_sample_loading )
			.showImageOnFail( R.drawable.exit_sample_loading )
			.cacheInMemory( true )
			.cacheOnDisc( true )
			.considerExifParams( true )
			.bitmapConfig( Bitmap.Config.RGB_565 )
			.build();
		
		// When offline, no fetch runs, showAd is never reached and no grid is added.
		if (isOnline()) {
			new AdDataFetch().execute();
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected, connecting,
	 * available and connected; a null netInfo, meaning no network, short-circuits to false before
	 * the later calls.
	 */
	public boolean isOnline() 
    {
		ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if( netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected() )
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Holds the up to two sampled entries handed to the grid; each successful fetch with data
	 * replaces it.
	 */
	ArrayList<linkclass.AdData> arraydata=new ArrayList<linkclass.AdData>();
	boolean adshown	= true;
	
	/**
	 * Runs on the main thread through data_handler. Each call inflates another copy of the grid
	 * into staticlink_lay, and clicks index into the same list the adapter shows, so positions
	 * line up.
	 */
	private void showAd( final ArrayList<linkclass.AdData> data )
	{
		if(data.size()>0)
		{
			adshown		= data.size() > 0;
			
			if( adshown )
			{
				RelativeLayout lay_ad	= (RelativeLayout) findViewById( R.id.staticlink_lay );
				lay_ad.setVisibility( View.VISIBLE );
						
				LayoutInflater inflater	= (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				View v_ad				= inflater.inflate( R.layout.fixlink_layout, null );
				lay_ad.addView( v_ad );
				
			
				gridView = (GridView)v_ad.findViewById(R.id.gridView1);
				
				final GridViewAdapter	adapter = new GridViewAdapter(mContext,R.layout.fixlink_listitem,data);
				gridView.setAdapter(adapter);
				
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemsLayout, int position ,long id) {
						
						gotoAppStore(data.get(position).getApp_name(),data.get(position).getPackage_name());
						
					}
				});
			}
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so only Yes or No closes it.
	 */
	private void gotoAppStore(String app_name,final String package_name)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(app_name);
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Are you sure you want to open "+app_name+" in Play Store?");
		alertDialog.setCancelable(false).setPositiveButton("Yes",  new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int id ) 
			{
				dialog.dismiss();
				
				try 
				{
		            // The market scheme targets the store app; if no activity handles it,
		            // ActivityNotFoundException sends the user to the web page instead.
		            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
		        }  
				catch (android.content.ActivityNotFoundException anfe) 
				{
		        	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
		        }
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int id )
			{
				dialog.dismiss();
			}
		});
	      
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	String response;
	String link = "https://ads.example/apps/homestatic.php";
	/**
	 * Parsed entries accumulate in this field and are never cleared, so a later fetch by the same
	 * instance appends to earlier results.
	 */
	ArrayList<linkclass.AdData> arrAdData		= new ArrayList<linkclass.AdData>();
	
	/**
	 * Posts this app's package name as form field "packagename" and expects JSON like
	 * {"data":[{"app_name":…,"package_name":…,"app_icon":…}]}. A network failure logs and returns
	 * with arrAdData unchanged. Malformed JSON or a missing key throws JSONException, caught
	 * below, so entries added before it remain and the rest are skipped.
	 */
	@SuppressLint("NewApi")
	private void getAdData()
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

    	HttpPost httppost = new HttpPost(link);
    	
    	try 
    	{
		    // Add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	        nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
	        try 
	        {
	        	HttpResponse resp = httpclient.execute(httppost);
		        HttpEntity entity = resp.getEntity();
		        response 	= EntityUtils.toString(entity);
			} 
			catch (Exception e)
			{
				Log.e("Response : ", e.toString());
				return;
			}
	        
	        Log.i("Response : ", response);
	        
    		JSONObject jObjectData = new JSONObject( response );
    		JSONArray jArrayData = jObjectData.getJSONArray( "data" );
    		
    		for( int i = 0 ; i < jArrayData.length() ; i++ )
    		{
    			JSONObject jObject	= jArrayData.getJSONObject( i );
    			
    			final String app_name		= jObject.getString("app_name");
				final String package_name	= jObject.getString("package_name");
				final String app_icon		= jObject.getString("app_icon");
    			
				// The running app is never listed among its own promotions.
				String ownpkgname = getApplicationContext().getPackageName().trim();
                // skip this app itself
                if(!package_name.equals(ownpkgname))
                {

    			linkclass.AdData obj_Data	= new linkclass.AdData();
                    obj_Data.setApp_name(app_name);
                    obj_Data.setPackage_name(package_name);
                    obj_Data.setApp_icon(app_icon);

                arrAdData.add( obj_Data );

    			// Passes the same list reference, so afterwards linkclass.AdData.getArrAdData()
    			// returns this very field.
    			linkclass.AdData.setArrAdData( arrAdData );
                }
			}
		} 
    	catch (JSONException e) 
		{
		} 
    	catch (IOException e1) 
    	{
		}
	}
	
	/**
	 * doInBackground runs on a worker thread, so results reach the views only through
	 * data_handler.
	 */
	private class AdDataFetch extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				getAdData();
				
				if( arrAdData.size() > 0 )
				{
					Random rand			= new Random();
					
					arraydata	= new ArrayList<linkclass.AdData>(2);
					
					random	= new ArrayList<Integer>(2);
					
					// pick up to two distinct random entries
					for( int i = 0 ; i < Math.min( 2, arrAdData.size() ) ; )
					{
						int j	= rand.nextInt( arrAdData.size() );
						
						if( !random.contains( j ) )
						{
							random.add( j );
							i++;
							
							linkclass.AdData obj	= arrAdData.get( j );
							arraydata.add( obj );
						}
					}
				}
				
				// Sent even when nothing was parsed; the handler then finds arraydata empty and
				// shows nothing.
				data_handler.sendMessage( data_handler.obtainMessage( 0 ) );
			} 
			catch (Exception e) 
			{
				// The handler has no case for 99, so a failure leaves the screen unchanged.
				data_handler.sendMessage( data_handler.obtainMessage( 99 ) );
			}
			
			return null;
		}
		
		protected void onPostExecute( Void result )
		{
			super.onPostExecute( result );
		}
		
		protected void onPreExecute() 
		{
		    super.onPreExecute();
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, this Handler is bound to the main
	 * looper, so handleMessage may touch views.
	 */
	private Handler data_handler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 0: 
				{
					if( arraydata.size() > 0 )
						showAd( arraydata );
				}
			}
		}
	};

	protected ImageLoader image_loader = ImageLoader.getInstance();
	
	/**
	 * Binds each AdData to a recycled row, keeping the row's views in a RecordHolder tag so
	 * findViewById runs only when a row is first inflated.
	 */
	private class GridViewAdapter extends ArrayAdapter<linkclass.AdData>
	{
		Context 					context;
		int     					layoutResourceId;
		ArrayList<linkclass.AdData>	data = new ArrayList<linkclass.AdData>();
		
		public GridViewAdapter( Context mcontext,int layoutResourceId, ArrayList<linkclass.AdData> arraydata)
		{
			super( mcontext, layoutResourceId, arraydata );
			
			this.layoutResourceId 	= layoutResourceId;
			this.context 		  	= mcontext;
			this.data				= arraydata;
		}
		  
		@Override
		public View getView( int position, View row, ViewGroup parent )
		{
			if( row == null )
			{
		    	LayoutInflater inflater	= ( (Activity) context).getLayoutInflater();
		    	// attachToRoot is false because GridView adds the returned row itself.
		    	row  					= inflater.inflate( layoutResourceId, parent, false );
		        
		        recordHolder			= new RecordHolder();
		        recordHolder.appIcon	= (ImageView) row.findViewById( R.id.appicon );
		        recordHolder.appName	= (TextView) row.findViewById( R.id.appname );
		        
		        row.setTag( recordHolder );
		    }
		    
		    recordHolder 	= (RecordHolder) row.getTag(); 
		    
		    linkclass.AdData obj_Data	= data.get( position );
			 
			 // Loads the icon asynchronously, showing the placeholder until done and caching in
			 // memory and on disk per image_loader_options.
			 image_loader.displayImage( obj_Data.getApp_icon(), recordHolder.appIcon, image_loader_options );
			  recordHolder.appName.setText( obj_Data.getApp_name() );
		    
		    return row;
		}
	}
	
	static class RecordHolder
	{
		ImageView 	appIcon;
	    TextView 	appName;
	}
	
	/**
	 * Performs the same steps as onBackPressed.
	 */
	public void stopreturnapp(View stopexit){

		home = true;

		editor.putBoolean("backclick", false);
		// commit writes synchronously, so the flag is stored before the service stops and
		// MainActivity opens.
		editor.commit();


		stopService(new Intent(this, ScarryService.class));
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);

		// Finishing removes this screen, so going back from MainActivity does not return here.
		finish();
	}
	
	@Override
	public void onBackPressed()
	{

		home = true;
		editor.putBoolean("backclick", false);
		editor.commit();


		stopService(new Intent(this, ScarryService.class));
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);

		finish();
	}

}
