/*
 * Binds the playlist list to a RecyclerView, with one header row at position 0 and a playlist row
 * for each entry after it. The list is held by reference, so changes the owner makes show up after
 * a notify. Row taps and menu taps pass the playlist to the listener, which must be set before any
 * row is tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.nordemex.freemusicplayer.R;

import java.util.ArrayList;

/** The header view first, then a row for each playlist. */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<PlaylistObject> playlists;
    private final Typeface typefaceBold;
    private final Typeface typefaceNormal;
    private final View headerView;
    private OnPlaylistListener listener;

    public interface OnPlaylistListener {
        void onPlaylistClick(PlaylistObject playlist);

        void onMenuClick(View view, PlaylistObject playlist);
    }

    public PlaylistAdapter(Context context, ArrayList<PlaylistObject> playlists, Typeface typefaceBold,
                           Typeface typefaceNormal, View headerView) {
        this.context = context;
        this.playlists = playlists;
        this.typefaceBold = typefaceBold;
        this.typefaceNormal = typefaceNormal;
        this.headerView = headerView;
    }

    public void setOnPlaylistListener(OnPlaylistListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty list still shows it.
        return playlists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a playlist row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header uses the view passed in rather than an inflated one.
        return new RecyclerView.ViewHolder(viewType == 0 ? headerView
                : LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header's content is set by whoever built the view, so there is nothing to bind.
            return;
        }
        // Positions are one ahead of the list, so position 3 shows playlists.get(2).
        PlaylistObject playlist = playlists.get(position - 1);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        name.setTypeface(typefaceBold);
        name.setText(playlist.getName());
        TextView info = holder.itemView.findViewById(R.id.tv_info);
        info.setTypeface(typefaceNormal);
        info.setText(context.getString(R.string.format_tracks, playlist.getTracks().size()));
        // Listeners are reset on every bind, so a recycled row acts on its current playlist.
        holder.itemView.setOnClickListener(view -> listener.onPlaylistClick(playlist));
        holder.itemView.findViewById(R.id.img_menu).setOnClickListener(view -> listener.onMenuClick(view, playlist));
    }
}
