/*
 * Abstract RecyclerView adapter binding ContainerViewHolder items; subclasses must report whether
 * they are empty, and save and restore their state as a Parcelable.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SavedStateAdapter extends RecyclerView.Adapter<ContainerViewHolder> implements Stateful {

    abstract public boolean isEmpty();

    public class Setting {
        public void setEnabled(boolean enabled) {
            throw null;
        }
    }
}
