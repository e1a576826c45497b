/*
 * Lists the favourites held by FavoriteStore through a FavoriteAdapter, and shows an empty-state
 * layout instead when there are none. The list is read again from the store on every onResume and
 * after each removal, so it follows changes made while the screen was away. A row tap starts the
 * player service for that station and tells MainActivity to show playback; the menu button removes
 * the station and reloads. The host activity must be a MainActivity, because it is cast to one for
 * the drawer toggle and for playback.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import java.util.ArrayList;
import java.util.List;

import adapters.FavoriteAdapter;
import utils.FavoriteStore;

/**
 * The saved favourites. A tap plays the station; the row's menu button removes it.
 */
public class FragmentFavorite extends Fragment {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public LinearLayout lytNoItem;
    public FavoriteAdapter adapter;
    public FavoriteStore favoriteStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.drawer_favorite);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).setupDrawerToggle(toolbar);

        lytNoItem = view.findViewById(R.id.lyt_no_item);
        ((TextView) view.findViewById(R.id.no_item_message)).setText(R.string.no_post_found);

        favoriteStore = new FavoriteStore(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; onResume fills it, and it always runs after onCreateView.
        adapter = new FavoriteAdapter(getActivity(), recyclerView, new ArrayList<Radio>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, Radio radio, int position) {
                RadioPlayerService.launch(getActivity(), radio, 1);
                ((MainActivity) getActivity()).togglePlayback(true);
            }
        });
        adapter.setOnItemMenuClickListener(new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, Radio radio, int position) {
                // Reloading from the store, instead of removing one adapter row, keeps the rows
                // and the empty-state layout in step with what is stored.
                favoriteStore.removeFavorite(radio);
                loadFavorites();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    public void loadFavorites() {
        List<Radio> favorites = favoriteStore.getFavorites();
        // resetListData before insertData replaces the rows, so repeated loads never stack
        // duplicates.
        adapter.resetListData();
        adapter.insertData(favorites);
        boolean empty = favorites == null || favorites.isEmpty();
        lytNoItem.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
