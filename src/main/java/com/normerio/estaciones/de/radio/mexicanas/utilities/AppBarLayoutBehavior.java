/*
 * Installs a drag callback that always refuses, so touches on the app bar itself never scroll it,
 * while scrolling driven by nested content stays with the base behavior.
 */
package com.normerio.estaciones.de.radio.mexicanas.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Keeps the app bar from being dragged on its own.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutBehavior() {
        super();
        setNoDrag();
    }

    /**
     * Constructor used when the behavior is named in a layout; it must install the callback as
     * well.
     */
    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoDrag();
    }

    private void setNoDrag() {
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }
}
