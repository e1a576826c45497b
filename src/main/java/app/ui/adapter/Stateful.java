/*
 * Contract for saving state into a Parcelable and later restoring state from one.
 */
package app.ui.adapter;

import android.os.Parcelable;

public interface Stateful {
    Parcelable saveState();

    void restoreState(Parcelable parcelable);
}
