/*
 * Shows the stations of one radio group, whose id and title come from the starting intent's
 * "radioId" and "radioName" extras. onCreate builds the toolbar and an empty adapter, then calls
 * fetchRadios, which sends a JSON array request through the application's shared Volley queue. The
 * response listener turns each JSON object into a Radio and passes the list to displayRadios.
 * displayRadios updates the adapter, switches between the list and the empty-state layout, and
 * stops the swipe indicator. A swipe clears the adapter and repeats the fetch with the same id.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ApiConfig;

import adapters.RadioListAdapter2;

public class RadioListActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RadioListAdapter2 adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ArrayList<Radio> radioList;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_list);

        toolbar = findViewById(R.id.toolbar);
        String radioId = getIntent().getStringExtra("radioId");
        String radioName = getIntent().getStringExtra("radioName");

        toolbar.setTitle(radioName);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.background_color));
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after the setSupportActionBar call above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recRadioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows appear only after the first response arrives.
        adapter = new RadioListAdapter2(this, recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // This runs before swipeRefreshLayout is assigned. That is fine because Volley delivers
        // responses on the main thread, after onCreate has returned, so the listeners that use the
        // layout run later.
        fetchRadios(radioId);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reset the list before reloading
                adapter.resetListData();
                // Reuses the radioId read from the intent in onCreate, captured by this anonymous
                // listener.
                fetchRadios(radioId);
            }
        });

        adapter.setOnItemClickListener(new RadioListAdapter2.OnRadioItemListener() {
            @Override
            public void onItemClick(View view, Radio radio, int position) {
            }
        });
    }

    public final void fetchRadios(String radioId) {
        // The id is appended without escaping, so it must already be URL-safe. A missing extra
        // becomes the text "null" in the query.
        String endPoint = ApiConfig.baseUrl + "index.php/endpoint/radio/getall/?id=" + radioId + "&X-API-KEY=" + "YOUR_API_KEY";

        // A fresh list for each fetch, held by this request's listener, so a refresh replaces the
        // earlier results instead of appending to them, even while an earlier request is in flight.
        ArrayList<Radio> radioList = new ArrayList<>();
        this.radioList = radioList;

        // Creating volley request obj
        JsonArrayRequest request = new JsonArrayRequest(endPoint, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    for (int index = 0; index < response.length(); index++) {
                        // A missing key makes getString throw JSONException, which stops the loop;
                        // rows added before that are already on screen because displayRadios runs
                        // after each add.
                        JSONObject jobjData = (JSONObject) response.get(index);
                        String id = jobjData.getString("id");
                        String radioName = jobjData.getString("name");
                        String image_url = jobjData.getString("image_url");
                        String radio_url = jobjData.getString("radio_url");
                        String radio_image = jobjData.getString("image_file");

                        // Name, image URL and stream URL come from the response, and the third
                        // constructor argument is always an empty string.
                        radioList.add(new Radio(id, radioName, "", image_url, radio_url));
                        // Runs after every added item, so for 3 items the adapter is set three
                        // times and the last call shows all 3.
                        displayRadios(radioList);
                    }
                    // an empty response still has to show the empty state
                    if (response.length() == 0) {
                        displayRadios(radioList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RadioListActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the adapter keeps whatever it last had. After a
                // swipe, that is the cleared list. The refresh indicator stops.
                VolleyLog.d("VVV", "Error: " + error.getMessage());
                Toast.makeText(RadioListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                setRefreshing(false);
            }
        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * An empty list shows the empty-state layout; a non-empty one shows the list. Both stop the
     * refresh indicator.
     */
    public final void displayRadios(ArrayList<Radio> radioList) {
        adapter.setItems(radioList);
        // A response of 0 items reaches this point through the empty-response branch and shows the
        // no_post_found message in place of the list.
        if (radioList.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
        setRefreshing(false);
    }

    public final void showEmptyState(boolean show) {
        // Both views are looked up on every call, and the message text is set even when it stays
        // hidden.
        View lyt_no_item_home = findViewById(R.id.lyt_no_item_home);
        TextView textView = findViewById(R.id.no_item_message);
        textView.setText(R.string.no_post_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item_home.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item_home.setVisibility(View.GONE);
        }
    }

    // some data is being fetched, display refresh in swipe refresh layout
    public final void setRefreshing(final boolean refreshing) {
        // Turning the indicator on is posted to the view's queue so it runs after pending layout;
        // turning it off takes effect at once.
        if (refreshing) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

}
