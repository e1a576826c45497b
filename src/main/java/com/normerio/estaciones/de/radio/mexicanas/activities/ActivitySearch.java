/*
 * Searches radio stations by keyword on the server, lists the results, and lets the user play a
 * result through RadioPlayerService or favorite and share it from a popup menu. performSearch
 * resets the state views, cancels the pending call and empties the adapter, then calls
 * fetchSearchResults after 250 ms; its callback fills the list or shows the failed or no-item
 * layout. Playback state comes from the bound service connection and the shared
 * PlaybackSettings.serviceBound flag. It also comes from player broadcasts, which update playing,
 * paused and MainActivity.isPlaying and redraw the control bar. A play request made before binding
 * finishes waits in pendingPlay until onServiceConnected.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import app.model.station.StationGroup;

import api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.FavoriteStore;
import utils.NetworkUtils;
import utils.PlaybackState;

import config.ApiConfig;

import utils.AdRequestFactory;
import settings.PlaybackSettings;

import adapters.FavoriteAdapter;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySearch extends AppCompatActivity implements View.OnClickListener {

    public View rootView;
    public Snackbar snackbar;
    public EditText searchEditText;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageButton clearButton;
    public FavoriteAdapter resultsAdapter;
    /**
     * Holds the latest search call so performSearch can cancel it; stays null until the first
     * search.
     */
    public Call<StationGroup> searchCall = null;

    public FavoriteStore favoritesDb;
    /**
     * Title that the favorite item had when its popup opened; the menu click compares it to decide
     * between adding and removing.
     */
    public CharSequence menuTitle = null;
    public ImageView logoImage;
    public TextView stationText;
    public AdView adView;

    /**
     * bound becomes true in onServiceConnected and gates the unbind in onDestroy; pendingPlay
     * marks a play request waiting for the binding to complete.
     */
    public boolean bound = false;
    public boolean pendingPlay = false;
    public RadioPlayerService playerService;
    /**
     * Both flags are written only by playerReceiver.
     */
    public boolean playing;
    public boolean paused;

    public ImageButton pauseButton;
    public ImageButton playButton;

    public LinearLayout controlBar;


    public void setupAdView() {
        adView = findViewById(R.id.adView);
        adView.loadAd(AdRequestFactory.buildAdRequest(this));
        // A failed ad load hides the ad view and a successful one shows it; the other ad events
        // are ignored.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {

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

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two connectivity actions produce a toast; the player actions that arrive
            // through the shared filter return early.
            String message = null;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "CONNECTIVITY_LOST":
                    message = "Internet connection lost";
                    break;
                case "CONNECTIVITY_DISPO":
                    message = "Internet connection Available";
                    break;
                default:
                    return;
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                // Buffering and error change no flags but still refresh the bar. A pause sets
                // paused and leaves playing true, so both can be true at once until STOPPED clears
                // them. Unknown actions return before the refresh.
                case "BUFFERING_RADIO":
                case "ERROR_RADIO":
                    break;
                case "PLAYING_RADIO":
                    playing = true;
                    MainActivity.isPlaying = true;
                    paused = false;
                    break;
                case "PAUSED_RADIO":
                    MainActivity.isPlaying = false;
                    paused = true;
                    break;
                case "STOPPED_RADIO":
                    MainActivity.isPlaying = false;
                    playing = false;
                    paused = false;
                    break;
                default:
                    return;
            }
            refreshPlayerBar();
        }
    };

    public final void fetchSearchResults(String keywordFilter) {
        searchCall = RetrofitClient.createApi().searchRadios(keywordFilter, 100);
        searchCall.enqueue(new Callback<StationGroup>() {
            @Override
            public void onResponse(Call<StationGroup> call, Response<StationGroup> response) {
                StationGroup resp = response.body();
                // A response counts as success only when the body is present and its name is "ok".
                // Its stations are appended to the adapter, which performSearch has already
                // emptied, and an empty list switches to the no-item view. Every other response
                // shows a network error, and the progress bar is hidden in all cases.
                if (resp != null && resp.name.equals("ok")) {
                    resultsAdapter.insertData(resp.stations);
                    if (resp.stations.size() == 0)
                        updateNoItemView(true);
                } else showNetworkError();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StationGroup> call, Throwable t) {
                // A search replaced by a newer one is cancelled and shows nothing.
                if (call.isCanceled()) return;
                showNetworkError();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public final void showNetworkError() {
        // The message depends on connectivity at the time of failure: failed_text when
        // NetworkUtils reports a connection, otherwise no_internet_text.
        showFailedState(true, getString(NetworkUtils.isConnected(this) ? R.string.failed_text : R.string.no_internet_text));
    }

    /**
     * The list and the failed layout are shown as alternatives. The retry listener is reattached
     * on every call, even when hiding, so retry always reruns performSearch on the field's current
     * text.
     */
    public final void showFailedState(boolean show, String message) {
        View mFailedLayout = findViewById(R.id.lyt_failed);
        TextView mFailedMsg = findViewById(R.id.failed_message);
        mFailedMsg.setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mFailedLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    /**
     * The message is reset to no_post_found on every call, and the list and the no-item layout are
     * shown as alternatives.
     */
    public final void updateNoItemView(boolean show) {
        View mNoItemLayout = findViewById(R.id.lyt_no_item);
        TextView mMsgNoItem = findViewById(R.id.no_item_message);
        mMsgNoItem.setText(R.string.no_post_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            mNoItemLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mNoItemLayout.setVisibility(View.GONE);
        }
    }

    public final void performSearch() {
        // Both state views are cleared first, so they are also hidden when the query turns out to
        // be empty.
        showFailedState(false, "");
        updateNoItemView(false);
        // The query is trimmed, so input of only spaces counts as empty and shows the snackbar.
        final String query = searchEditText.getText().toString().trim();
        if (!query.equals("")) {
            // An earlier search still waiting is cancelled, so its results never join these.
            if (searchCall != null) searchCall.cancel();
            resultsAdapter.resetListData();
            progressBar.setVisibility(View.VISIBLE);
            // The query is captured before the delay, so the fetch uses the text as it was when
            // the search started, not as it is 250 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ActivitySearch.this.fetchSearchResults(query);
                }
            }, 250);
        } else {
            snackbar = Snackbar.make(rootView, getResources().getString(R.string.msg_search_input), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows only while the trimmed text is non-empty; text made only of
            // spaces hides it.
            if (s.toString().trim().length() == 0)
                clearButton.setVisibility(View.GONE);
            else
                clearButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public final void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back clears a non-empty search field, and only a Back on an empty field closes
        // the screen.
        if (searchEditText.length() > 0)
            searchEditText.setText("");
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        rootView = findViewById(android.R.id.content);

        pauseButton = findViewById(R.id.main_pause);
        playButton = findViewById(R.id.main_play);
        controlBar = findViewById(R.id.main_bar);
        searchEditText = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.bt_clear);
        // Hidden at start because the field is empty; searchWatcher controls it from then on.
        clearButton.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        searchEditText.addTextChangedListener(searchWatcher);
        List<Radio> radioList = new ArrayList<Radio>();
        // The adapter starts with an empty list and receives results only through insertData.
        resultsAdapter = new FavoriteAdapter(this, recyclerView, radioList);
        recyclerView.setAdapter(resultsAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // implement onClick() events for RecyclerView
        resultsAdapter.setOnItemClickListener(new FavoriteAdapter.ItemClickListener() {
            //onClick Listener for view
            @Override
            public void onItemClick(View v, Radio radio, int position) {
                // Read before launch, so the comparison is against the station that was loaded
                // before this tap.
                String currentPlaying = RadioPlayerService.getRadioForPlayback().radio_name;
                // Tapping the station that is already playing does nothing. Tapping a different
                // one pauses it, launches the new one and starts playback, through the running
                // service, as this screen may not be bound yet.
                if (RadioPlayerService.getInstance().isPlaying() ) {
                    if (!radio.radio_name.equals(currentPlaying)) {
                        RadioPlayerService.getInstance().pause();
                        RadioPlayerService.launch(ActivitySearch.this, radio, 3);
                        RadioPlayerService.getInstance().startPlayback();
                        // The shared playback position is reset to "0" whenever a new station is
                        // launched.
                        PlaybackState.position = "0";
                    }
                }else{
                    RadioPlayerService.launch(ActivitySearch.this, radio, 3);
                    PlaybackState.position = "0";
                    // This condition reduces to: togglePlayback(true) when no service is bound or
                    // the tapped station is already loaded, otherwise startPlayback directly on
                    // the bound service. With playerService null, togglePlayback starts and binds
                    // the service and sets pendingPlay, so playback begins in onServiceConnected.
                    if ((playerService != null && radio.radio_name.equals(currentPlaying)) || playerService == null) {
                        togglePlayback(true);
                    } else {
                        playerService.startPlayback();
                    }
                }

            }
        });
        // popup menu for an item
        resultsAdapter.setOnItemMenuClickListener(new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, final Radio radio, int position) {
                PopupMenu popupMenu = new PopupMenu(ActivitySearch .this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:
                                // menuTitle is set when the popup opens, before any item can be
                                // tapped. Adding stores a copy of the station's fields, while
                                // removing needs only the id.
                                if (menuTitle.equals(getString(R.string.option_set_favorite))) {
                                    favoritesDb.addFavorite(new Radio(radio.radio_id, radio.radio_name, radio.category_name, radio.radio_image, radio.radio_url));
                                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                } else if (menuTitle.equals(getString(R.string.option_unset_favorite))) {
                                    favoritesDb.removeFavorite(new Radio(radio.radio_id));
                                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.menu_context_share:
                                // Html.fromHtml strips markup and entities, so the shared text is
                                // plain: station name, share message and the app's store address
                                // built from getPackageName, separated by blank lines.
                                String stationName = Html.fromHtml(radio.radio_name).toString();
                                String shareContent = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, stationName + "\n\n" + shareContent + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
                // check favorite
                favoritesDb = new FavoriteStore(ActivitySearch.this);
                List<Radio> list = favoritesDb.findFavorites(radio.radio_id);
                // With no match the item offers to add; with a first match of the same id it
                // offers to remove. In any other case the method returns early and menuTitle keeps
                // its previous value.
                if (list.size() == 0) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                } else if (list.get(0).getRadio_id().equals(radio.radio_id)) {
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                } else {
                    return;
                }
                menuTitle = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            }
        });
        setupToolbar();
        setupAdView();
        // onDestroy unregisters both receivers; each ignores the other's actions.
        IntentFilter filter = new IntentFilter("CONNECTIVITY_LOST");
        for (String action : new String[]{"CONNECTIVITY_DISPO", "PLAYING_RADIO", "STOPPED_RADIO", "PAUSED_RADIO", "BUFFERING_RADIO", "ERROR_RADIO"}) filter.addAction(action);
        registerReceiver(connectivityReceiver, filter);
        registerReceiver(playerReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is redrawn on return only when the service reports that it is playing.
        if (RadioPlayerService.getInstance().isPlaying()) {
            refreshPlayerBar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws for receivers that were never registered
        try {
            unregisterReceiver(playerReceiver);
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // The player service is stopped whenever this screen is destroyed, and it is unbound only
        // if a binding was made.
        stopService(new Intent(this, RadioPlayerService.class));
        if (bound) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Fills the control bar and shows either pause or play according to the service's state. With
     * MainActivity.startAction equal to 2 it clicks pause programmatically, which routes through
     * onClick to togglePlayback(false).
     */
    public void initPlayerBar() {
        Radio radio = RadioPlayerService.getRadioForPlayback();
        logoImage = findViewById(R.id.main_bar_logo);
        stationText = findViewById(R.id.main_bar_station);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // The logo URL is serverUrl + "/upload/" + the station's image name, with the launcher
        // icon shown while it loads.
        Picasso.get().load(ApiConfig.serverUrl + "/upload/" + radio.radio_image).placeholder( R.mipmap.ic_launcher).into(logoImage);
        stationText.setText(radio.radio_name);
        controlBar.setVisibility(View.VISIBLE);
        if (RadioPlayerService.getInstance().isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
        if (MainActivity.startAction == 2) {
            pauseButton.performClick();
        }

        Toast.makeText(ActivitySearch.this, "Error in Player url Make sure url is working properly...", Toast.LENGTH_SHORT).show();

    }

    public void stopPlayback() {
        //at this point we need to fully stop the service
        PlaybackSettings.serviceBound = false;

        //send stop intent to quit player
        Intent i = new Intent(this, RadioPlayerService.class);
        stopService(i);

        //reset to previous image buttons
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Like initPlayerBar, but it leaves the play and pause buttons as they are; those are set by
     * onClick and togglePlayback.
     */
    public void refreshPlayerBar() {
        Radio radio = RadioPlayerService.getRadioForPlayback();
        logoImage = findViewById(R.id.main_bar_logo);
        stationText = findViewById(R.id.main_bar_station);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        Picasso.get().load(ApiConfig.serverUrl + "/upload/" + radio.radio_image).placeholder( R.mipmap.ic_launcher).into(logoImage);
        stationText.setText(radio.radio_name);
        controlBar.setVisibility(View.VISIBLE);
    }

    /**
     * action true means play and false means pause. When the shared flag says no binding exists,
     * both values start and bind the service with pendingPlay, so even a pause request ends up
     * starting playback once connected.
     */
    public void togglePlayback(boolean action) {

        if (PlaybackSettings.serviceBound) {

            if (action == false) {

                // Pause only pauses when a bound service is playing; otherwise it starts and binds
                // without setting pendingPlay, so nothing begins playing.
                if (playerService != null && RadioPlayerService.getInstance().isPlaying()) {
                    playerService.pause();
                } else {
                    Intent playIntent = new Intent(this, RadioPlayerService.class);
                    startService(playIntent);
                    bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                controlBar.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                // Play uses startPlayback if the service is playing and play() if it is bound but
                // idle. Without a service object it binds with pendingPlay.
                if (playerService != null && RadioPlayerService.getInstance().isPlaying()) {
                    playerService.startPlayback();
                } else if (playerService != null) {
                    playerService.play();
                } else {
                    Intent playIntent = new Intent(this, RadioPlayerService.class);
                    startService(playIntent);
                    bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    pendingPlay = true;
                }
            }


        } else {
            Intent playIntent = new Intent(this, RadioPlayerService.class);
            startService(playIntent);
            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            pendingPlay = true;
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to the service's LocalBinder, the bound flags are set, and a
            // pending play runs once and is then cleared.
            RadioPlayerService.LocalBinder binder = (RadioPlayerService.LocalBinder) service;
            //get service
            playerService = binder.getService();
            PlaybackSettings.serviceBound = true;
            bound = true;
            if (pendingPlay) {
                playerService.startPlayback();
                pendingPlay = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so onDestroy still unbinds after an unexpected disconnect.
            PlaybackSettings.serviceBound = false;
            playerService = null;
        }

    };

    @Override
    public void onClick(View view) {
        // The buttons swap visibility right away, before the service reacts to togglePlayback.
        switch (view.getId()) {
            case R.id.main_play:
                togglePlayback(true);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                break;
            case R.id.main_pause:
                togglePlayback(false);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }


}
