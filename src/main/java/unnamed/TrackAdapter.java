/*
 * Binds a list of tracks to RecyclerView rows showing the title, artist, duration and artwork.
 * Tapping a row or its menu icon passes the track to the listener, which must be set before any
 * row is tapped. The activity serves both as the inflation context and for its time formatting.
 */
package unnamed;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.nordemex.freemusicplayer.*;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity activity;
    /**
     * Held by reference, so changes the owner makes show up after a notify.
     */
    private final ArrayList<TrackObject> tracks;
    private final Typeface typefaceBold;
    private final Typeface typefaceNormal;
    private OnTrackListener listener;

    public interface OnTrackListener {
        void onTrackClick(TrackObject track);

        void onMenuClick(View view, TrackObject track);
    }

    public TrackAdapter(MainActivity activity, ArrayList<TrackObject> tracks, Typeface typefaceBold,
                        Typeface typefaceNormal) {
        this.activity = activity;
        this.tracks = tracks;
        this.typefaceBold = typefaceBold;
        this.typefaceNormal = typefaceNormal;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_track, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackObject track = tracks.get(position);
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.tv_name);
        title.setTypeface(typefaceBold);
        title.setText(track.getTitle());
        TextView artist = view.findViewById(R.id.tv_info);
        artist.setTypeface(typefaceNormal);
        artist.setText(track.getArtist());
        ((TextView) view.findViewById(R.id.tv_duration)).setText(activity.formatTime(track.getDuration() / 1000));
        ImageView artwork = view.findViewById(R.id.img_track);
        // Each bind shows the disk placeholder first, then the artwork once it loads in the
        // background.
        ImageDisplayUtils.displayImageUrl(activity, artwork, track.getArtworkPath(), R.drawable.ic_disk);
        // Listeners are reset on every bind, so a recycled row acts on its current track.
        view.setOnClickListener(row -> listener.onTrackClick(track));
        view.findViewById(R.id.img_menu).setOnClickListener(menu -> listener.onMenuClick(menu, track));
    }
}
