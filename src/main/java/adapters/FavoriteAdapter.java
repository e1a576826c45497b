/*
 * Shows a list of Radio rows, each with its name and a logo loaded by Picasso, and reports taps to
 * two optional callbacks: one for the whole row and one for the row's menu button. The adapter
 * keeps its own list, copied from the constructor argument and changed only through insertData and
 * resetListData, each of which redraws every row. Callers replace the shown rows by calling
 * resetListData and then insertData.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;

/**
 * Favourite and search-result rows: name, logo from the server's upload folder and a menu button.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    /**
     * Shared by row taps and menu-button taps; the position is read when the tap happens, not when
     * the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(View v, Radio radio, int position);
    }

    public Context context;
    public RecyclerView recyclerView;
    /**
     * Owned by the adapter: the constructor and insertData copy entries into it instead of keeping
     * the caller's list.
     */
    public List<Radio> items = new ArrayList<>();
    public ItemClickListener clickListener;
    public ItemClickListener menuClickListener;

    public FavoriteAdapter(Context context, RecyclerView recyclerView, List<Radio> items) {
        this.context = context;
        this.recyclerView = recyclerView;
        if (items != null) this.items.addAll(items);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public ImageButton btnMore;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.radio_image);
            name = v.findViewById(R.id.radio_name);
            btnMore = v.findViewById(R.id.btn_more);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemMenuClickListener(ItemClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Radio radio = items.get(position);
        holder.name.setText(radio.radio_name);
        // The logo is a file name on the server, e.g. radio_image "logo.png" loads serverUrl +
        // "/upload/logo.png"; the launcher icon shows while loading and when the load fails.
        Picasso.get().load(ApiConfig.serverUrl + "/upload/" + radio.radio_image)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.image);
        // Listeners are set again on every bind because holders are recycled, so each tap reports
        // the Radio this holder shows now; a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition may return RecyclerView.NO_POSITION (-1) if the row was
                // removed and the layout has not caught up yet.
                if (clickListener != null)
                    clickListener.onItemClick(v, radio, holder.getAdapterPosition());
            }
        });
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onItemClick(v, radio, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends after the current rows and redraws all of them; the list must not be null, since
     * addAll is called on it.
     */
    public void insertData(List<Radio> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }
}
