/*
 * Shows the stations of one category, passed in the launching intent, as a list that Volley loads
 * from a JSON endpoint and a toolbar search field filters. Tapping a station hands it to
 * RadioPlayerService and then plays or pauses it. A long press offers favorite and share actions
 * backed by FavoriteStore. Player state comes back through system broadcasts that refresh a bottom
 * player bar, and a local broadcast can pause playback and hide that bar. Binding state sits in
 * the static PlaybackSettings.serviceBound flag and the bound service in playerService, while
 * loading, error and empty states swap the list for matching layouts.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;
import com.normerio.estaciones.de.radio.mexicanas.utilities.AppBarLayoutBehavior;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;

import utils.FavoriteStore;
import utils.PlaybackState;

import rest.ApiService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.MenuItemCompat;

import config.ApiConfig;

import utils.AdRequestFactory;
import settings.PlaybackSettings;

import adapters.RadioListAdapter2;

public class ActivityCategoryDetails extends AppCompatActivity implements View.OnClickListener {

    public View parent_view;
    /**
     * Last list built by loadRadios, including the blank entries it inserts; it is null until
     * loadRadios first runs, 250 ms after loadCategory.
     */
    public ArrayList<Radio> radios;

    public RadioListAdapter2 adapter;

    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout barLayout;
    public TextView stationName;
    public ImageView logoView;
    public ImageButton pauseButton;
    public ImageButton playButton;

    /**
     * Set by playerStateReceiver: playing turns true on PLAYING_RADIO and false only on
     * STOPPED_RADIO, while paused is true only after PAUSED_RADIO, so both can be true at once
     * after a pause.
     */
    public boolean paused;
    public boolean playing;

    public Radio radio;
    public RecyclerView recyclerView;

    public FavoriteStore favorites;

    /**
     * Title the popup's favorite item had when the popup was last opened; the popup click handler
     * compares it with the two option strings to choose between adding and removing.
     */
    public CharSequence favoriteMenuTitle = null;

    public Call<Object> pendingCall = null;

    /**
     * Taken from MainActivity's static service when the activity is constructed, replaced in
     * onServiceConnected and cleared in onServiceDisconnected; every use below checks it for null.
     */
    public RadioPlayerService playerService = MainActivity.service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);

        parent_view = findViewById(android.R.id.content);

        // Analytics setup and a SELECT_CONTENT event for this screen whose item id and name come
        // from string resources; collection and session timing are then set on the application's
        // shared instance.
        FirebaseApp.getApps(this);
        FirebaseAnalytics.getInstance(this);

        //Log an event.
        Bundle viewItemParams = new Bundle();
        viewItemParams.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.analytics_catdetails_id_1));
        viewItemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.analytics_catdetails_names_1));
        MyApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,viewItemParams);
        MyApplication.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        MyApplication.getFirebaseAnalytics().setMinimumSessionDuration(5000);
        MyApplication.getFirebaseAnalytics().setSessionTimeoutDuration(1000000);

        // option appbar scroll
        AppBarLayout appBarLayout = findViewById(R.id.tab_appbar_layout);
        // The cast assumes the app bar's parent is a CoordinatorLayout; its scroll behavior is
        // replaced with AppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayoutBehavior behavior = new AppBarLayoutBehavior();
        params.setBehavior(behavior);

        pauseButton = findViewById(R.id.main_pause);
        playButton = findViewById(R.id.main_play);
        barLayout = findViewById(R.id.main_bar);

        // The category arrives as a serialized Radio: its radio_id selects the stations to load
        // and its radio_name becomes the toolbar title, so loadRadios and setupToolbar both need
        // this extra.
        radio = (Radio) getIntent().getSerializableExtra("key.EXTRA_OBJC");

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        adapter = new RadioListAdapter2(this, recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // on item list clicked
        adapter.setOnItemClickListener(new RadioListAdapter2.OnRadioItemListener() {
            @Override
            public void onItemClick(View view, final Radio obj, int pos) {

                //Submit radio id to server
                searchRadios(obj.radio_id);

                // The service's current station is read before launch replaces it, so the
                // comparison below sees the previous station.
                String currentRadio= RadioPlayerService.getRadioForPlayback().radio_name;

                RadioPlayerService.launch(ActivityCategoryDetails.this, obj,2);

                // The shared playback position string is reset to "0" on every tap.
                PlaybackState.position="0";

                //Check if user tapped the station already playing or not
                if(!obj.radio_name.equals(currentRadio)) {
                    togglePlayback(true);
                }else if(playerService != null&&obj.radio_name.equals(currentRadio))
                {
                    togglePlayback(false);
                }else {
                    togglePlayback(true);
                }

            }

        });

        // options popup for a list item
        adapter.setOnItemLongClickListener(new RadioListAdapter2.OnRadioItemListener() {
            @Override
            public void onItemClick(View view, Radio obj, int pos) {
                // Options popup for the pressed row, anchored to that row's view.
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), view);

                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_context_favorite:
                                // The choice rests on favoriteMenuTitle, which is set after show()
                                // below but before the user can pick an item; the stored copy
                                // keeps id, name, category, image and stream url, while removal
                                // needs only the id.
                                if (favoriteMenuTitle.equals(getString(R.string.option_set_favorite))) {
                                    favorites.addFavorite(new Radio(obj.radio_id, obj.radio_name, obj.category_name, obj.radio_image, obj.radio_url));
                                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_added),
                                            Toast.LENGTH_SHORT).show();
                                } else if (favoriteMenuTitle.equals(getString(R.string.option_unset_favorite))) {
                                    favorites.removeFavorite(new Radio(obj.radio_id));
                                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_removed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.menu_context_share:

                                // The share text is the station name and the share message, both
                                // stripped of HTML, then the app's store page built from the
                                // package name, separated by blank lines.
                                String station_name= Html.fromHtml(obj.radio_name).toString();
                                String link= Html.fromHtml( getResources().getString(R.string.share_content)).toString();
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);

                                share.putExtra(Intent.EXTRA_TEXT, station_name+"\n\n"+link+"\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName());
                                share.setType("text/plain");
                                startActivity(share);

                                return true;
                            default:
                                return false;
                        }
                    }
                });

                //popup menu
                popupMenu.show();

                // The store is created again on each long press, so favorites is set before any
                // popup item can be picked.
                favorites = new FavoriteStore(getApplicationContext());

                // The lookup by id decides the title: no match offers set favorite, a first match
                // with the same id offers unset favorite, and any other result returns without
                // touching favoriteMenuTitle, which keeps its earlier value.
                List<Radio> stream = favorites.findFavorites(obj.radio_id);

                if (stream.size() == 0) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                } else if(stream.get(0).getRadio_id().equals(obj.radio_id)) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                } else {
                    return;
                }

                favoriteMenuTitle = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the rows and reloads with type 1, which keeps the spinner
                // showing.
                if (pendingCall != null && pendingCall.isExecuted())
                    pendingCall.cancel();
                adapter.resetListData();
                loadCategory(1);
            }
        });
        // Initial load; radio must already be read from the intent because the delayed loadRadios
        // and setupToolbar both use it.
        loadCategory(1);
        setupToolbar();
        loadAds();

        // Local broadcasts named PlayPauseState go to playPauseReceiver until onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(playPauseReceiver,
                new IntentFilter("PlayPauseState"));

    }

    /**
     * Fire-and-forget request through the shared Retrofit ApiService; nothing on screen changes on
     * success or failure.
     */
    public final void searchRadios(String query) {

        Call<ResponseBody> call = ApiService.getInstance().search(query, "YOUR_API_KEY");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                     // A non-success status has no body to read.
                     if (response.body() == null) return;
                     try {
                         // The body is read fully and the text is dropped.
                         response.body().string();
                   } catch (IOException e) {
                        e.printStackTrace();
                     }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Fills the adapter and stops the spinner; an empty list switches to the no-items layout, and
     * a non-empty one leaves the visibility that loadCategory set.
     */
    public final void showRadios(ArrayList<Radio> radios) {
        adapter.setItems(radios);
        setRefreshing(false);
        if (radios.size() == 0) showNoItems(true);
    }

    /**
     * true starts playback and false pauses. With no service bound it starts and binds
     * RadioPlayerService; binding finishes later in serviceConnection, so startPlayback here runs
     * only if playerService already held a service.
     */
    public void togglePlayback(boolean isPlay) {

        if (PlaybackSettings.serviceBound) {
            if (!isPlay) {

                // Pausing is skipped unless the service instance reports that it is playing.
                if (playerService != null && RadioPlayerService.getInstance().isPlaying())
                    playerService.pause();
            } else {

                if(playerService != null)
                    playerService.startPlayback();

                // Math.random()*50+1 lies in [1, 51), so the int cast gives 1..50. Above 30 is 20
                // of 50 values, about 40%, checked only on the first start; the second check fires
                // for 43..50, 8 of 50, about 16%, on every start. No ad is requested when
                // MyApplication.isEmulator is set.
                if (PlaybackSettings.firstAdPending) {
                    double number = Math.random() * 50 + 1;
                    if (((int) number) > 30) {
                        if (!MyApplication.isEmulator)
                            MainActivity.showExitAdIfReady(); //first time only
                    }
                    PlaybackSettings.firstAdPending = false;
                }
                double number = Math.random() * 50 + 1;
                if (((int) number) > 42) {
                    if (!MyApplication.isEmulator)
                        MainActivity.showExitAdIfReady();
                }
            }
        } else {
            Intent bindIntent = new Intent(this, RadioPlayerService.class);
            startService(bindIntent);
            // The assignment stores bindService's result in the shared flag, so a refused bind
            // leaves serviceBound false and the next call tries to bind again.
            if ( PlaybackSettings.serviceBound = bindService(bindIntent, serviceConnection,  Context.BIND_AUTO_CREATE)) {
                if(playerService != null)
                    playerService.startPlayback();
            }
        }
    }

    /**
     * Swaps the list for the failure layout when flag is true and back otherwise; the message is
     * set in both cases and the retry listener is attached again on every call.
     */
    public final void showError(boolean flag, String msg) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_message = findViewById(R.id.failed_message);
        failed_message.setText(msg);
        if (flag) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with lastLoadType, which starts at 0 and so takes the non-spinner
                // branch of loadCategory.
                loadCategory(lastLoadType);
            }
        });
    }

    public int lastLoadType = 0;

    /**
     * Clears the error and empty layouts, shows the spinner for type 1 or hides the adapter's
     * loading row for any other type, then calls loadRadios with the category id after 250 ms on
     * the current thread's looper.
     */
    public final void loadCategory(final int type) {
        showError(false, "");
        showNoItems(false);
        if (type == 1) setRefreshing(true);
        else adapter.hideLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRadios(radio.radio_id);
            }
        }, 250);
    }

    public final void loadRadios(String id) {
        String url = ApiConfig.baseUrl + "index.php/endpoint/radio/getall/?"+"id="+id+"&X-API-KEY="+"YOUR_API_KEY";

        // A fresh list for each load, so a refresh does not append to the previous rows.
        radios = new ArrayList<>();

        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Parsing json array response
                    // loop through each json object
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject item = (JSONObject) response.get(i);
                        String id = item.getString("id");
                        String name = item.getString("name");
                        String image_url = item.getString("image_url");
                        String radio_url = item.getString("radio_url");
                        String image_file = item.getString("image_file");

                        // Every sixteenth item gets an empty Radio() placed before it: with 20
                        // items the list holds 21 entries, the blank one at index 16 and items 16
                        // to 19 at indices 17 to 20.
                        if (i!=0 && i % 16 == 0) radios.add(new Radio());

                        radios.add(new Radio(
                                id,
                                name,
                                "",
                                image_url,
                                radio_url));

                        // The adapter is updated after every item, so the list grows row by row
                        // and the spinner stops after the first one.
                        showRadios(radios);
                    }
                    // an empty response still has to show the empty state
                    if (response.length() == 0) showRadios(radios);

                } catch (JSONException e) {
                    // A missing or mistyped field ends the loop; rows already shown stay, and if
                    // the first object fails showRadios is never called.
                    e.printStackTrace();
                    Toast.makeText(ActivityCategoryDetails.this, "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("VVV", "Error: " + error.getMessage());
                Toast.makeText(ActivityCategoryDetails.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // The spinner stops and the failed layout offers a retry.
                setRefreshing(false);
                showError(true, getString(R.string.failed_text));
            }
        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(req);

    }


    /**
     * Shows or hides the no-items layout with the no_post_found text and sets the list to the
     * opposite visibility.
     */
    public final void showNoItems(boolean flag) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        TextView no_item_message = findViewById(R.id.no_item_message);
        no_item_message.setText(R.string.no_post_found);
        if (flag) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Turning off applies at once, while turning on is posted to the SwipeRefreshLayout's queue
     * and runs on a later UI pass.
     */
    public final void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * Fills the bottom bar from the service's current station as updateBar does, but shows the
     * play button while the service reports playing and the pause button otherwise, then shows a
     * player url error toast.
     */
    public void showPlayerErrorBar() {
        Radio radio = RadioPlayerService.getRadioForPlayback();

        logoView = findViewById(R.id.main_bar_logo);
        stationName = findViewById(R.id.main_bar_station);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // The logo comes from the server's upload folder, with the launcher icon shown while it
        // loads.
        Picasso.get().load(ApiConfig.serverUrl + "/upload/" + radio.radio_image).placeholder(R.mipmap.ic_launcher).into(logoView);
        stationName.setText(radio.radio_name);

        barLayout.setVisibility(View.VISIBLE);

        if (RadioPlayerService.getInstance().isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);

        } else {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
        Toast.makeText(ActivityCategoryDetails.this, "Error in Player url Make sure url is working properly...", Toast.LENGTH_SHORT).show();
    }

    public AdView adView;

    /**
     * Banner ad built by AdRequestFactory; the view is shown after a load and hidden when loading
     * fails.
     */
    public void loadAds() {

        adView = findViewById(R.id.adView);
        // Start loading the ad in the background.
        adView.loadAd(AdRequestFactory.buildAdRequest(this));
        // Set an AdListener on the AdView to respond to events fired by the Google
        // Mobile Ads SDK.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int error) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Refreshes the bottom bar from RadioPlayerService's current station: logo, name, and the
     * pause button while playing or the play button otherwise. It also attaches this activity as
     * the buttons' click listener, which onClick and playPauseReceiver depend on.
     */
    public void updateBar() {
        Radio radio = RadioPlayerService.getRadioForPlayback();

        logoView = findViewById(R.id.main_bar_logo);
        stationName = findViewById(R.id.main_bar_station);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        Picasso.get().load(ApiConfig.serverUrl + "/upload/" + radio.radio_image).placeholder(R.mipmap.ic_launcher).into(logoView);
        stationName.setText(radio.radio_name);

        barLayout.setVisibility(View.VISIBLE);

        if (RadioPlayerService.getInstance().isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * The home arrow enabled here is routed to onBackPressed in onOptionsItemSelected; the title
     * is the category name from the intent.
     */
    public void setupToolbar(){
        // Set the Toolbar as the ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // support for back button on toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(radio.radio_name);
        }
    }

    /**
     * Unbinds when the shared flag says bound, ignoring the IllegalArgumentException raised for a
     * connection that is not registered, then clears the flag, stops the service and shows the
     * play button.
     */
    public void stopPlayback() {

        if (PlaybackSettings.serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        PlaybackSettings.serviceBound = false;
        stopService(new Intent(this, RadioPlayerService.class));

        // enable play button again
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Binding callbacks keep playerService and PlaybackSettings.serviceBound in step.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            RadioPlayerService.LocalBinder myService = (RadioPlayerService.LocalBinder) service;
            playerService = myService.getService();
            PlaybackSettings.serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PlaybackSettings.serviceBound = false;
            playerService = null;
        }
    };



    /**
     * performClick reaches onClick and pauses only after updateBar or showPlayerErrorBar has set
     * the listener; the bar is hidden either way.
     */
    public BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(pauseButton!=null)pauseButton.performClick();
            barLayout.setVisibility(View.GONE);
        }
    };


    @Override
    public void onClick(View v) {
        // Each button pauses or plays through togglePlayback and swaps itself for the other button
        // at once, without waiting for the player state broadcast.
        switch (v.getId()) {

            case R.id.main_pause:
                togglePlayback(false);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;

            case R.id.main_play:
                togglePlayback(true);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Cancels any pending call and unregisters all three receivers; the two system receivers were
     * registered in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        if(pendingCall != null && pendingCall.isExecuted()) pendingCall.cancel();

        unregisterReceiver(playerStateReceiver);
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playPauseReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search field is built in code and attached as the action view; typing filters the
        // adapter once radios is non-empty, and both listeners return false so SearchView keeps
        // its default handling.
        final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());

        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                if (radios.size() != 0) adapter.filter(newText);
                return false;
            }

        });

        return true;
    }

    /**
     * Only shows a toast for the two connectivity actions; the list is not reloaded.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action==null)return;
            switch (action) {
                case "CONNECTIVITY_LOST":
                    Toast.makeText(context, "Internet connection lost", Toast.LENGTH_SHORT).show();
                    break;

                case "CONNECTIVITY_DISPO":
                    Toast.makeText(context, "Internet connection Available", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // connectivityReceiver is registered with the two connectivity actions; the same filter
        // object then gains five player actions for playerStateReceiver, whose switch drops the
        // connectivity actions through its default branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONNECTIVITY_LOST");
        filter.addAction("CONNECTIVITY_DISPO");
        registerReceiver(connectivityReceiver, filter);
        // Playing action

        filter.addAction("PLAYING_RADIO");
        filter.addAction("STOPPED_RADIO");
        filter.addAction("PAUSED_RADIO");
        filter.addAction("BUFFERING_RADIO");
        filter.addAction("ERROR_RADIO");

        registerReceiver(playerStateReceiver, filter);
        super.onResume();
    }

    public BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action==null)return;
            // Every listed action ends in updateBar; BUFFERING_RADIO and ERROR_RADIO change no
            // flag, and PAUSED_RADIO leaves playing as it was.
            switch (action) {
                case "PLAYING_RADIO":
                    playing = true;
                    MainActivity.isPlaying = true;
                    paused = false;
                    break;

                case "BUFFERING_RADIO":
                case "ERROR_RADIO":
                    break;

                case "PAUSED_RADIO":
                    MainActivity.isPlaying = false;
                    paused = true;
                    break;

                case "STOPPED_RADIO":
                    // Not playing any more
                    MainActivity.isPlaying = false;
                    playing = false;
                    paused = false;
                    break;

                default:
                    return;
            }
            updateBar();
        }
    };


    /**
     * Nothing is released here; the receivers stay registered until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


}
