/*
 * Builds the home-screen list. On each onCreateView it asks the server for the categories through
 * Volley, turns each category into a Radio row for RadioListAdapter2, and opens
 * ActivityCategoryDetails for a tapped row. The request runs asynchronously on the application's
 * shared request queue, so both callbacks first check that the fragment is still attached. The
 * toolbar menu opens search and the privacy policy. The host activity must be a MainActivity,
 * because it is cast to one to set up the drawer toggle.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.activities.ActivityCategoryDetails;
import com.normerio.estaciones.de.radio.mexicanas.activities.ActivityPrivacyPolicy;
import com.normerio.estaciones.de.radio.mexicanas.activities.ActivitySearch;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.activities.MyApplication;
import com.normerio.estaciones.de.radio.mexicanas.models.Category;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import adapters.RadioListAdapter2;
import config.ApiConfig;

/**
 * Home screen: the server's categories, each shown as a Radio row. A tap opens the category.
 */
public class FragmentRecent extends Fragment {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RadioListAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are never invoked
        // for this fragment.
        setHasOptionsMenu(true);

        toolbar = view.findViewById(R.id.toolbar);
        // set before setSupportActionBar, so the activity title does not replace it
        toolbar.setTitle(R.string.app_name);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).setupDrawerToggle(toolbar);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; loadCategories fills it when the response arrives.
        adapter = new RadioListAdapter2(getActivity(), recyclerView, new ArrayList<Radio>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RadioListAdapter2.OnRadioItemListener() {
            @Override
            public void onItemClick(View v, Radio obj, int pos) {
                Intent intent = new Intent(getActivity(), ActivityCategoryDetails.class);
                // The Radio travels as a Serializable extra; for these rows it carries the
                // category id, name and logo URL, not a stream.
                intent.putExtra("key.EXTRA_OBJC", obj);
                startActivity(intent);
            }
        });

        loadCategories();
        return view;
    }

    public void loadCategories() {
        // baseUrl ends in "/", so this becomes baseUrl + "index.php/endpoint/category/getall/",
        // with the API key sent in the X-API-KEY query parameter.
        String url = ApiConfig.baseUrl + "index.php/endpoint/category/getall/?X-API-KEY=" + "YOUR_API_KEY";
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response can arrive after the fragment is detached, when getActivity() is
                // null and the list is no longer shown, so late results are dropped.
                if (!isAdded()) return;
                List<Radio> radios = new ArrayList<>();
                Gson gson = new Gson();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        Category category = gson.fromJson(response.getJSONObject(i).toString(), Category.class);
                        Radio radio = new Radio();
                        // Each category is reshaped as a Radio: cid, as a string, becomes
                        // radio_id, and the category name becomes the row's name.
                        radio.radio_id = String.valueOf(category.cid);
                        radio.radio_name = category.category_name;
                        // Built into a full URL here because RadioListAdapter2 loads radio_image
                        // as given, e.g. category_image "pop.png" gives serverUrl +
                        // "/upload/pop.png".
                        radio.radio_image = ApiConfig.serverUrl + "/upload/" + category.category_image;
                        radios.add(radio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // setItems replaces both the shown list and the filter list, so a reload never
                // appends duplicates.
                adapter.setItems(radios);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // Toast throws on null text, and many VolleyErrors carry no message
                String message = error.getMessage() != null ? error.getMessage() : String.valueOf(error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the item as handled; other ids go to the base class.
        if (id == R.id.action_search) {
            startActivity(new Intent(getActivity(), ActivitySearch.class));
            return true;
        } else if (id == R.id.action_privacy) {
            startActivity(new Intent(getActivity(), ActivityPrivacyPolicy.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
