/*
 * Shows station or category rows with a name and a logo that Picasso fetches from a full URL, and
 * reports taps and long presses to optional callbacks. Two lists are kept: allItems holds
 * everything last given to the constructor or setItems, and items is what is on screen. filter
 * rebuilds items from allItems, hideLoading rebuilds items from items itself, and both replace the
 * list object and redraw every row. Rows whose Radio counts as blank under isBlank are bound as
 * empty spacers with no listeners.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Station rows (name and logo). A Radio with an empty radio_id is a blank spacer row: no text,
 * no image and no clicks.
 */
public class RadioListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRadioItemListener {
        void onItemClick(View view, Radio obj, int pos);
    }

    public Context context;
    public RecyclerView recyclerView;
    public List<Radio> items = new ArrayList<>();
    /**
     * Source for filter; hideLoading leaves it untouched, so a later filter with an empty query
     * brings spacer rows back.
     */
    public List<Radio> allItems = new ArrayList<>();
    public OnRadioItemListener clickListener;
    public OnRadioItemListener longClickListener;

    public RadioListAdapter2(Context context, RecyclerView recyclerView, List<Radio> items) {
        this.context = context;
        this.recyclerView = recyclerView;
        if (items != null) {
            this.items.addAll(items);
            this.allItems.addAll(items);
        }
    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public RadioViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.radio_image);
            name = v.findViewById(R.id.radio_name);
        }
    }

    public void setOnItemClickListener(OnRadioItemListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnRadioItemListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false);
        return new RadioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RadioViewHolder vh = (RadioViewHolder) holder;
        final Radio radio = items.get(position);
        // A recycled holder still carries the previous row's text, image and listeners, so each of
        // them is cleared before returning.
        if (isBlank(radio)) {
            vh.name.setText("");
            // no load for an empty path; only drop a pending load from the recycled row
            Picasso.get().cancelRequest(vh.image);
            vh.image.setImageDrawable(null);
            vh.itemView.setOnClickListener(null);
            vh.itemView.setOnLongClickListener(null);
            // Passing null to setOnClickListener leaves the view clickable, so the clickable flags
            // are turned off too, which also stops the pressed feedback on spacers.
            vh.itemView.setClickable(false);
            vh.itemView.setLongClickable(false);
            return;
        }
        vh.name.setText(radio.radio_name);
        // radio_image is used here as a complete URL, unlike FavoriteAdapter, which prefixes the
        // server's upload path; the launcher icon covers loading and failure.
        Picasso.get().load(radio.radio_image)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(vh.image);
        // Set on every bind so a recycled holder never reports its previous Radio; the position is
        // read at tap time and may be RecyclerView.NO_POSITION (-1) during a pending layout.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onItemClick(v, radio, vh.getAdapterPosition());
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false without a listener leaves the long press unconsumed, so the
                // system handles it as usual.
                if (longClickListener == null) return false;
                longClickListener.onItemClick(v, radio, vh.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Replaces the shown list and the full list used by filter; the caller's list is copied. */
    public void setItems(List<Radio> list) {
        // Two separate copies, so narrowing items in filter or hideLoading never changes allItems.
        items = new ArrayList<>(list);
        allItems = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void resetListData() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    /** Case-insensitive match on radio_name; empty or blank text shows the full list. */
    public void filter(String text) {
        // Trimming and lowering with Locale.ROOT let " Rock " match "Classic ROCK FM"; null text
        // becomes the empty query, which keeps every row.
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Radio> result = new ArrayList<>();
        for (Radio radio : allItems) {
            // A row with a null radio_name never matches a non-empty query.
            if (query.isEmpty() || (radio.radio_name != null
                    && radio.radio_name.toLowerCase(Locale.ROOT).contains(query))) {
                result.add(radio);
            }
        }
        items = result;
        notifyDataSetChanged();
    }

    /** Drops the blank spacer rows from the shown list. */
    public void hideLoading() {
        List<Radio> result = new ArrayList<>();
        for (Radio radio : items) {
            if (!isBlank(radio)) result.add(radio);
        }
        items = result;
        notifyDataSetChanged();
    }

    /**
     * A Radio from the no-argument constructor counts as blank, because its radio_id starts out
     * empty.
     */
    public static boolean isBlank(Radio radio) {
        return radio == null || radio.radio_id == null || radio.radio_id.isEmpty();
    }
}
