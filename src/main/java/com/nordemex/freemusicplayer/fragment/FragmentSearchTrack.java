/*
 * Searches for tracks matching a query and lists the results. The query arrives as the
 * "bonus_data" argument, and setupViews searches it at once. search checks the input and
 * connectivity, then fetches and prepares tracks on the background executor and posts them to the
 * UI thread. showResults swaps in a new TrackAdapter or a no-songs message, and the destroyed flag
 * keeps it from touching views once the fragment is gone. The progress bar's visibility doubles as
 * the loading state.
 */
package com.nordemex.freemusicplayer.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordemex.freemusicplayer.MainActivity;
import com.nordemex.freemusicplayer.R;
import com.nordemex.freemusicplayer.abtractclass.fragment.DBFragment;
import com.nordemex.freemusicplayer.view.CircularProgressBar;
import com.nordemex.freemusicplayer.view.DividerItemDecoration;

import java.util.ArrayList;

import unnamed.ExecutorManager;
import unnamed.MusicConstants;
import unnamed.NetworkUtils;
import unnamed.SearchApi;
import unnamed.StringUtils;
import unnamed.TrackAdapter;
import unnamed.TrackObject;

/**
 * Search fragment
 */
public class FragmentSearchTrack extends DBFragment implements MusicConstants {
    public static final String TAG = FragmentSearchTrack.class.getSimpleName();
    private MainActivity activity;
    private TextView noResultText;
    private TrackAdapter resultAdapter;
    private ArrayList<TrackObject> tracks;
    private RecyclerView resultsList;
    private CircularProgressBar progressBar;
    private String query;
    /**
     * Set in onDestroy, so a search that finishes afterwards is dropped by showResults.
     */
    private boolean destroyed;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_songs, container, false);
    }

    @Override
    public void setupViews() {
        activity = (MainActivity) getActivity();
        resultsList = rootView.findViewById(R.id.list_datas);
        setupRecyclerView();
        noResultText = rootView.findViewById(R.id.tv_no_result);
        noResultText.setTypeface(activity.typefaceLight);
        progressBar = rootView.findViewById(R.id.progressBar1);
        search(query);
    }

    private void setupRecyclerView() {
        Drawable mDivider = activity.getResources().getDrawable(R.drawable.alpha_vertical_divider);
        resultsList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, mDivider));
        resultsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultsList.setLayoutManager(layoutManager);
    }

    private void showResults(final ArrayList<TrackObject> results) {
        // The previous list is cleared only after the adapter is detached. A null or empty result
        // shows the no-songs text and leaves the list hidden, as search hid it.
        if (!destroyed) {
            resultsList.setAdapter(null);
            if (tracks != null) {
                tracks.clear();
                tracks = null;
            }
            if (results != null && results.size() > 0) {
                tracks = results;
                resultsList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                resultAdapter = new TrackAdapter(activity, tracks, activity.typefaceBold, activity.typefaceNormal);
                resultsList.setAdapter(resultAdapter);
                resultAdapter.setOnTrackListener(new TrackAdapter.OnTrackListener() {
                    @Override
                    public void onTrackClick(TrackObject track) {
                        // Each click passes a clone of the results, so clearing tracks on a later
                        // search or on destroy leaves the playback list intact.
                        activity.playTrack(track, (ArrayList<TrackObject>) results.clone());
                    }

                    @Override
                    public void onMenuClick(View view, TrackObject track) {
                        activity.showTrackMenu(view, track);
                    }
                });
            } else {
                noResultText.setText(R.string.title_no_songs);
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (tracks != null) {
            tracks.clear();
            tracks = null;
        }
    }

    public void search(String query) {
        // An empty query or no network only shows a toast and leaves the current results.
        // Otherwise, the list and message are hidden and the progress bar is shown until the
        // background result arrives.
        if (StringUtils.isEmptyString(query)) {
            activity.showToast(R.string.info_empty);
        } else if (!NetworkUtils.isOnline(activity)) {
            activity.showToast(R.string.info_lose_internet);
        } else {
            this.query = query;
            noResultText.setVisibility(View.GONE);
            setLoadingState(true);
            resultsList.setVisibility(View.GONE);
            ExecutorManager.getInstance()
                    .getBackgroundExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // The background task reads the query field, not the method parameter.
                            ArrayList<TrackObject> songs = SearchApi.searchTracks
                                    (StringUtils.normalizeKeyword(FragmentSearchTrack.this.query), 0, 80);
                            final ArrayList<TrackObject> results = activity
                                    .dataManager.prepareTracks
                                            (activity, songs);
                            // The raw search list is cleared only when preparing yielded tracks.
                            if (results != null && results.size() > 0) {
                                songs.clear();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingState(false);
                                    activity
                                            .hideKeyboard();
                                    // A null result from preparing shows a server error. An empty
                                    // one reaches showResults and shows the no-songs text.
                                    if (results == null) {
                                        activity.showToast(R.string.info_server_error);
                                        return;
                                    }
                                    showResults(results);
                                }
                            });
                        }
                    });
        }
    }

    public void setLoadingState(boolean loading) {
        if (progressBar != null) {
            progressBar
                    .setVisibility(loading ? View.VISIBLE
                            : View.GONE);
        }
    }

    @Override
    public void refreshAdapter() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle data = getArguments();
        if (data != null) {
            // This stored query is the one setupViews passes to search.
            query = data.getString("bonus_data");
        }
    }

    @Override
    public boolean isLoading() {
        // Loading means the progress bar is visible; this is false before the bar is found.
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }
}
