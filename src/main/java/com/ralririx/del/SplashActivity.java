/*
 * Runs at launch. It forces light mode, copies the bundled wallpapers.sqlite into place on first
 * run, then fetches app details and fills SettingsClass with ad ids, the support email, links and
 * the interstitial click frequency. The "ads" field chooses between LoadNativeFacebook, whose load
 * and error callbacks come back to this activity through the static listener, and LoadNativeAds;
 * both of that path's endings start MainActivity and finish this screen. No network, a failed
 * request or an unparsable response shows the error layout instead, and its reload button sends
 * the request again.
 */
package com.ralririx.del;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.Modules.DataBaseHelper;
import com.ralririx.del.Utily.NativeLoader;
import com.ralririx.del.Utily.NativeLoaderListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements NativeAdsManager.Listener {
    /**
     * Static so the static ad loaders and callbacks can start MainActivity from, and finish, the
     * current splash instance.
     */
    public static Activity activity;
    LinearLayout layoutError;
    Button btnReload;
    private DataBaseHelper mDBHelper;
    /**
     * True after LoadNativeAds reports onFinish, false after onFailed.
     */
    public static boolean nativeLoaded;
    public static NativeAdsManager mNativeAdsManager;
    /**
     * Holds this activity so the response callback can pass it to LoadNativeFacebook as the
     * listener for loaded and error events.
     */
    public static NativeAdsManager.Listener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity=this;
        AudienceNetworkAds.initialize(this);
        listener=this;
        layoutError=findViewById(R.id.layoutError);
        btnReload=findViewById(R.id.btnReload);
        // Set before any content loads, so the app shows light mode whatever the system setting
        // is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        DataBaseHelper.setmDatabase(this);
        mDBHelper = new DataBaseHelper(this);
        // The copy runs only when no file exists at the database path, so later launches keep the
        // existing copy; getReadableDatabase runs through the helper before the asset is written.
        if (!getApplicationContext().getDatabasePath("wallpapers.sqlite").exists()) {
            mDBHelper.getReadableDatabase();
            copyDatabase(this);
        }
        // With no connectivity no request is sent and the error layout appears; reload sends the
        // request without checking the network again.
        if (isNetworkAvailable(this))
            makeJsonObjectRequest_appdetail();
        else
            layoutError.setVisibility(View.VISIBLE);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    makeJsonObjectRequest_appdetail();
            }
        });
    }

    public static void LoadNativeFacebook(final Activity act, final NativeAdsManager.Listener nativeListener) {
        NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                .setBackgroundColor(Color.BLACK)
                .setTitleTextColor(Color.WHITE)
                .setDescriptionTextColor(Color.LTGRAY)
                .setButtonColor(Color.WHITE)
                .setButtonTextColor(Color.BLACK);
        // Asks for up to 5 ads with SettingsClass.fbNative, which the response sets just before
        // this runs; the listener is attached right after loadAds, and its callbacks decide when
        // the splash ends.
        mNativeAdsManager = new NativeAdsManager(act, SettingsClass.fbNative, 5);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(nativeListener);
    }

    /**
     * Uses the id the response stored in SettingsClass; when goToHomePage is true, onFinish and
     * onFailed both open MainActivity and finish act, so the splash never stays waiting on the
     * outcome.
     */
    public static void LoadNativeAds(final Activity act, final boolean goToHomePage) {
        new NativeLoader.Builder(act)
                .setId(SettingsClass.admobNative)
                .setAdVariety(3)
                .setListener(new NativeLoaderListener() {
                    @Override
                    public void onFinish() {
                        nativeLoaded = true;
                        if (goToHomePage){
                            act.startActivity(new Intent(act, MainActivity.class));
                            act.finish();
                        }

                    }

                    @Override
                    public void onFailed() {
                        nativeLoaded = false;
                        if (goToHomePage){
                            act.startActivity(new Intent(act, MainActivity.class));
                            act.finish();
                        }

                    }
                })
                .load();
    }

    /**
     * Streams the asset to DataBaseHelper.DBLOCATION + "wallpapers.sqlite" in 1024-byte chunks
     * until read returns 0 or less; any exception is printed and reported as false, and onCreate
     * doesn't use the result.
     */
    private boolean copyDatabase(Context context) {
        try {

            InputStream inputStream = context.getAssets().open("wallpapers.sqlite");
            String outFileName = DataBaseHelper.DBLOCATION + "wallpapers.sqlite";
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            Log.w("MainActivity2", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Both ad callbacks leave the splash, so an ad error doesn't hold up launch.
     */
    @Override
    public void onAdsLoaded() {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
    }

    @Override
    public void onAdError(AdError adError) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    private void makeJsonObjectRequest_appdetail() {
        layoutError.setVisibility(View.GONE);
        // GET to Constant.base_url + "get_app_details"; settings come only from element 0 of the
        // "video-status-image" array, and a missing key throws before any assignment after it and
        // before navigation.
        StringRequest appsRequest = new StringRequest(Request.Method.GET, Constant.base_url + "get_app_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("RESPONSE",response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("video-status-image");
                    JSONObject object = jsonArray.getJSONObject(0);
                    SettingsClass.admobInterstitial = object.getString("interstital_ad_id");
                    SettingsClass.admBanner = object.getString("banner_ad_id");
                    SettingsClass.admobNative = object.getString("native_ad_id");
                    String  fbInterstitial = object.getString("fb_interstital_ad_id"),
                            fbBanner = object.getString("fb_banner_ad_id"),
                            fbNative = object.getString("fb_native_ad_id"),
                            privacy = object.getString("app_privacy_policy"),
                            moreApps = object.getString("more_apps_link"),
                            supportEmail = object.getString("app_email");

                    SettingsClass.more_apps_url = moreApps;
                    SettingsClass.supportEmail = supportEmail;
                    SettingsClass.fbInterstitial = fbInterstitial;
                    SettingsClass.fbBanner = fbBanner;
                    SettingsClass.fbNative = fbNative;
                    MainActivity.privacy = privacy;
                    // "click" must be an integer; a value that can't be read as an int throws into
                    // the error layout.
                    SettingsClass.freequenceInterstitial = object.getInt("click");

                    // "false" in any letter case selects the LoadNativeFacebook path; any other
                    // value selects LoadNativeAds with goToHomePage set to true.
                    if (object.getString("ads").equalsIgnoreCase("false")){
                        SettingsClass.facebooksAds= true;
                    }else {
                        SettingsClass.facebooksAds=false;
                    }


                    if (SettingsClass.facebooksAds) {
                        LoadNativeFacebook(activity, listener);
                    } else {
                        LoadNativeAds(activity, true);
                    }

                } catch (JSONException e) {
                    Log.e("tagg", "Json parsing error: " + e.getMessage());
                    // The parse error shows the reload layout, and the splash stays open until a
                    // retry succeeds.
                    layoutError.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());

                layoutError.setVisibility(View.VISIBLE);

            }
        });
        // 5000 ms timeout, one retry, multiplier 1.0: the retry's timeout grows by 5000 × 1.0, so
        // it waits up to 10000 ms.
        appsRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(appsRequest);

    }


    /**
     * Returns true only when the active network is mobile or Wi-Fi; another type, no active
     * network or an exception gives false. Each pass fetches the same active network and compares
     * it with the next type.
     */
    private boolean isNetworkAvailable(Context ctx) {
        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int networkType : networkTypes) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null &&
                        activeNetworkInfo.getType() == networkType)
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
