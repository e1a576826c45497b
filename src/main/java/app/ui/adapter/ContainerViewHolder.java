/*
 * RecyclerView view holder whose item view is reached through a FrameLayout container accessor.
 */
package app.ui.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout getContainer() {
        throw null;
    }

    protected ContainerViewHolder() {
        super(null);
    }
}
