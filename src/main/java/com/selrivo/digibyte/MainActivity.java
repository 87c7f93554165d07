/*
 * Shows ticker data for the "digibyte/" endpoint and refreshes it three ways: once in onCreate,
 * every 3 seconds from a Timer, and on a swipe gesture. Each trigger calls SetValue, which sends
 * an asynchronous request. On success, the callback writes the entry's fields into the text views
 * and rebuilds the RecyclerView list from the name and rank of each entry. A progress dialog shown
 * at creation is dismissed by the first answer or failure. The lifecycle methods pause, resume and
 * destroy the two banner ads, toggle a static visibility flag and stop the timer, and Back asks
 * for confirmation before finishing.
 */
package com.selrivo.digibyte;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * onRefresh, the swipe callback, runs the same fetch that the timer runs.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * These views are rewritten on every entry of a response, so they end up showing the last
     * entry.
     */
    private TextView name;
    private TextView price_usd;
    private TextView price_btc;
    private TextView market_cap_usd;
    private TextView available_supply;
    private TextView h_volume_usd;
    private TextView total_supply;
    /**
     * pd is created after the first SetValue call; callbacks only dismiss it later, because
     * Retrofit on Android delivers them on the main thread, after onCreate returns.
     */
    private ProgressDialog pd;
    private Context context;
    RecyclerView recyclerView;
    List<ModelATC> listing;
    private final int SPLASH_DISPLAY_LENGTH = 5000;

    /**
     * The flag is static, so it is shared by every instance of this activity; onResume sets it and
     * onPause clears it.
     */
    private static boolean activityVisible;
    private InterfaceATC mService;
    private SecondActivity secondActivity;
    private SwipeRefreshLayout swipe;
    private AdView mAdView;
    private AdView mAdView1;
    private AdRequest adRequest;
    private Timer myTimer;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        recyclerView = findViewById(R.id.recycle);
        swipe = findViewById(R.id.swipe);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        name = findViewById(R.id.name);
        price_usd = findViewById(R.id.price_usd);
        price_btc = findViewById(R.id.price_btc);
        market_cap_usd = findViewById(R.id.market_cap_usd);
        available_supply = findViewById(R.id.available_supply);
        h_volume_usd = findViewById(R.id.h_volume_usd);
        total_supply = findViewById(R.id.total_supply);
        mService = ApiUtils.getSOService();

        swipe.setOnRefreshListener(this);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView1.loadAd(adRequest);

        myTimer = new Timer();
        // Polls every 3000 ms starting at once, so together with the call below two requests go
        // out at startup.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, and SetValue touches views, so it is
                // posted to the UI thread.
                runOnUiThread(MainActivity.this::SetValue);
            }
        }, 0, 3000);

        SetValue();
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setProgress(0);
        pd.show();

    }

    /**
     * Every call sends its own request; overlapping calls from the timer, a swipe and startup may
     * answer in any order, and whichever answers last sets what is shown.
     */
    public void SetValue(){

        // The swipe spinner stops as soon as the request is sent, not when its answer arrives.
        if (swipe.isRefreshing()) {

            swipe.setRefreshing(false);
        }
        // A new Retrofit instance is built per call; the Gson converter maps the JSON array onto
        // ModelATC objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        InterfaceATC service = retrofit.create(InterfaceATC.class);
        Call<List<ModelATC>> call = service.getAnswers();
        call.enqueue(new Callback<List<ModelATC>>() {
            @Override
            public void onResponse(Call<List<ModelATC>> call, Response<List<ModelATC>> response) {

                // A non-2xx answer changes nothing here and leaves the progress dialog open until
                // a later answer or failure.
                if (response.isSuccessful()) {
                    pd.dismiss();
                    // A fresh list per answer: the adapter below shows the latest response only.
                    listing = new ArrayList<ModelATC>();
                    List<ModelATC> list = response.body();
                    // For a response of three entries, the loop runs three times; the text views
                    // keep entry three, and listing holds all three.
                    for (int i = 0; i < list.size(); i++) {

                        ModelATC product = new ModelATC();

                        String name = list.get(i).getName();
                        String rank = list.get(i).getRank();
                        String usd = list.get(i).getPriceUsd();
                        String btc = list.get(i).getPriceBtc();
                        String market_cap = list.get(i).getMarketCapUsd();
                        String available = list.get(i).getAvailableSupply();
                        String total = list.get(i).getTotalSupply();
                        String volume = list.get(i).get24hVolumeUsd();

                        // Labels are prefixed to the raw string values exactly as the server sent
                        // them, with no number formatting.
                        usd="Price in USD:  " + usd;
                        btc="Price in BTC:  " + btc;
                        market_cap="Market cap USD:  " + market_cap;
                        available="available supply:  " + available;
                        total="Total supply:  " + total;
                        volume="24h volume USD:  " + volume;

                        // The qualifier is needed because the local String name shadows the
                        // TextView field.
                        MainActivity.this.name.setText(name + ":  " + rank);
                        price_usd.setText(usd);
                        price_btc.setText(btc);
                        market_cap_usd.setText(market_cap);
                        available_supply.setText(available);
                        total_supply.setText(total);
                        h_volume_usd.setText(volume);

                        // Only name and rank are copied into each list item; the other fields
                        // appear only in the text views.
                        product.setName(name);
                        product.setRank(rank);
                        listing.add(product);
                    }
                    // The adapter and layout manager are replaced on each success, so the list
                    // always reflects the newest response.
                    Recycleradapter recyclerAdapter = new Recycleradapter(context, listing);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recyclerAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<ModelATC>> call, Throwable t) {
                // On failure the earlier data stays on screen; only the dialog is closed.
                pd.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {

        SetValue();

    }

    @Override
    public void onPause() {
        // Both ads are handled together, so they are paused only when both views were found.
        if (mAdView1 != null && mAdView != null) {
            mAdView1.pause();
            mAdView.pause();
        }
        // The flag is cleared before super.onPause, mirroring onResume, which sets it after
        // super.onResume.
        activityPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityResumed();
        if (mAdView1 != null && mAdView != null) {
            mAdView1.resume();
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView1 != null && mAdView != null) {
            mAdView1.destroy();
            mAdView.destroy();
        }
        // Cancelling stops further timer runs from posting SetValue to a destroyed activity.
        myTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean key_handled = true;

        // Back's key-down is consumed; other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    exitByBackKey();
                    break;

                default:
                    key_handled = super.onKeyDown(keyCode, event);
                    break;

            }
        } else {
            // Key-up and other actions, including Back's key-up, go to the default handling.
            key_handled = super.onKeyDown(keyCode, event);
        }

        return key_handled;
    }

    /**
     * Shows a confirmation dialog instead of letting Back close the activity directly.
     */
    protected void exitByBackKey() {

        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // finish closes only this activity.
                                finish();

                            }

                        })

                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            // Choosing No only closes the dialog, leaving the activity running.
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        }).show();
    }

}
