/*
 * Lists saved playlists under a header row that opens a new-playlist dialog. Playlists are read
 * and prepared off the UI thread through the activity's dataManager, then handed back on the UI
 * thread to showPlaylists, which builds a new PlaylistAdapter each time. startLoadData loads once
 * per fragment through the isLoaded flag, while refreshAdapter reloads after each create or
 * delete. Each row's menu can play, rename or delete a playlist.
 */
package com.nordemex.freemusicplayer.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nordemex.freemusicplayer.MainActivity;
import com.nordemex.freemusicplayer.R;
import com.nordemex.freemusicplayer.abtractclass.fragment.DBFragment;
import com.nordemex.freemusicplayer.view.DividerItemDecoration;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.ExecutorManager;
import unnamed.MusicConstants;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistObject;
import unnamed.TrackObject;

/**
 * Playlist fragment
 */
public class FragmentPlaylistHome extends DBFragment implements View.OnClickListener, MusicConstants {
    public static final String TAG = FragmentPlaylistHome.class.getSimpleName();
    private MainActivity activity;
    private RecyclerView recyclerView;
    /**
     * List shown by the current adapter; replaced on each load and cleared on destroy.
     */
    private ArrayList<PlaylistObject> playlists;
    private PlaylistAdapter playlistAdapter;
    /**
     * Header row inflated once in setupViews and passed to every adapter that showPlaylists
     * builds.
     */
    private View headerView;
    private Handler handler = new Handler();

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_datas, container, false);
    }

    @Override
    public void setupViews() {
        activity = (MainActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.list_datas);
        setupRecyclerView();
        createHeader();

    }

    private void setupRecyclerView() {
        Drawable mDivider = activity.getResources().getDrawable(R.drawable.alpha_vertical_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, mDivider));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void createHeader() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_header_playlist, null);
        TextView tvNewPlaylist = headerView.findViewById(R.id.tv_add_new_playlist);
        tvNewPlaylist.setTypeface(activity.typefaceBold);
        headerView.findViewById(R.id.btn_add_playlist).setOnClickListener(this);
    }

    @Override
    public void startLoadData() {
        super.startLoadData();
        // setLoaded(true) is set before loading starts, so repeated calls do not start a second
        // load. The activity check skips calls made before setupViews.
        if (!isLoaded() && activity != null) {
            setLoaded(true);
            loadPlaylists();
        }
    }

    private void loadPlaylists() {
        // Reading and preparing happen on the background executor. The result is posted with
        // runOnUiThread because Android views may only be changed on the UI thread.
        ExecutorManager.getInstance()
                .getBackgroundExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<PlaylistObject> playlists = activity
                                .dataManager.getPlaylists();
                        // A null list means playlists are not read yet: the cache is read with key
                        // TYPE_PLAYLIST, then the playlists, before getPlaylists is asked again.
                        if (playlists == null) {
                            activity
                                    .dataManager.readCache(TYPE_PLAYLIST);
                            activity
                                    .dataManager.readPlaylists();
                            playlists = activity
                                    .dataManager.getPlaylists();
                        }
                        final ArrayList<PlaylistObject> result = activity
                                .dataManager.preparePlaylists
                                        (activity, playlists);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPlaylists(result);
                            }
                        });
                    }
                });
    }

    private void showPlaylists(ArrayList<PlaylistObject> playlists) {
        // The adapter is detached before the old list is cleared, so the view stops reading it
        // first. A null result leaves no adapter and an empty screen.
        recyclerView.setAdapter(null);
        if (this.playlists != null) {
            this.playlists.clear();
            this.playlists = null;
        }
        this.playlists = playlists;
        if (playlists != null) {
            playlistAdapter = new PlaylistAdapter(activity, playlists, activity.typefaceBold, activity.typefaceNormal, headerView);
            recyclerView.setAdapter(playlistAdapter);
            playlistAdapter.setOnPlaylistListener(new PlaylistAdapter.OnPlaylistListener() {
                @Override
                public void onPlaylistClick(PlaylistObject playlist) {
                    activity.showPlaylistDetail(playlist, 12);
                }

                @Override
                public void onMenuClick(View view, final PlaylistObject playlist) {
                    showPlaylistMenu(view, playlist);
                }
            });
        }
    }

    /**
     * Show playlist menu
     */
    public void showPlaylistMenu(View view, final PlaylistObject playlist) {
        // Play all starts the first song with the whole track list as the queue; a null or empty
        // list shows a toast instead. Rename only notifies the adapter in place, while delete asks
        // for confirmation and then reloads all playlists.
        PopupMenu popupMenu = new PopupMenu(activity, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_play_all:
                        if (playlist != null) {
                            ArrayList<TrackObject> songs = playlist.getTracks();
                            if (songs != null && songs.size() > 0) {
                                activity.playTrack(songs.get(0), songs);
                            } else {
                                activity.showToast(R.string.info_nosong_playlist);
                            }
                        }
                        break;
                    case R.id.action_rename_playlist:
                        if (playlist != null) {
                            activity.showDialogPlaylistName(true, playlist, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    if (playlistAdapter != null) {
                                        playlistAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.action_delete_playlist:
                        if (playlist != null) {
                            confirmDeletePlaylist(playlist);
                        }
                        break;
                }
                // Returning true marks each menu click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    private void confirmDeletePlaylist(final PlaylistObject playlist) {
        // The playlist is removed from dataManager only when the dialog's action runs, and a full
        // reload follows.
        activity.showConfirmDialog(R.string.title_confirm,
                getString(R.string.info_delete_playlist),
                R.string.title_ok, R.string.title_cancel,
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        activity.dataManager
                                .removePlaylist(playlist);
                        refreshAdapter();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_playlist:
                // Passing false and null asks the dialog for a new playlist, where the rename case
                // passes true and the playlist. A reload follows when the dialog's action runs.
                activity.showDialogPlaylistName(false, null, new ActionCallback() {
                    @Override
                    public void onAction() {
                        refreshAdapter();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the list and removes any pending handler callbacks.
        super.onDestroy();
        if (playlists != null) {
            playlists.clear();
            playlists = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshAdapter() {
        if (activity != null) {
            loadPlaylists();
        }
    }
}
