/*
 * Base for screens. onCreateView runs readArguments, then onInflateLayout, then setupViews against
 * the returned rootView, and onViewCreated then calls startLoadData. Subclasses override the empty
 * hooks they need; the loaded flag is only stored here for them to set and read.
 */
package com.nordemex.freemusicplayer.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.*;

/** A screen: reads its arguments, inflates rootView, binds it, then starts loading data. */
public abstract class DBFragment extends Fragment {
    protected View rootView;
    private boolean loaded;

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState);

    public abstract void setupViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        rootView = onInflateLayout(inflater, container, savedInstanceState);
        // Runs after rootView is assigned, so it can look up child views in it.
        setupViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoadData();
    }

    public void readArguments() {
    }

    public void startLoadData() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void refreshAdapter() {
    }

    public boolean isLoading() {
        // Always false here; subclasses override it.
        return false;
    }
}
