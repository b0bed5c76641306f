/*
 * Binds tracks to rows inflated from item_track. Favourite and download status are read from the
 * activity's dataManager at each bind, so notifying the adapter is enough to refresh those marks.
 * Taps on a row and on its menu icon go to whichever listener is set when the tap happens. A row
 * that is downloading hides its menu icon and shows the download mark instead, so its menu cannot
 * be opened until that changes.
 */
package unnamed;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.MainActivity;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.TrackObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of tracks, drawn from item_track as Discover draws its rows.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

	public interface OnTrackClickListener {
		void onTrackClick(TrackObject track);

		void onTrackMenuClick(View view, TrackObject track);
	}

	private final MainActivity activity;
	/**
	 * The caller's list is kept as it is; changes to it show only after the adapter is notified.
	 */
	private final ArrayList<TrackObject> tracks;
	private final Typeface titleTypeface;
	private final Typeface subtitleTypeface;
	private final DisplayImageOptions options;
	private OnTrackClickListener listener;

	public TrackAdapter(MainActivity activity, ArrayList<TrackObject> tracks, Typeface titleTypeface,
			Typeface subtitleTypeface, DisplayImageOptions options) {
		this.activity = activity;
		this.tracks = tracks;
		this.titleTypeface = titleTypeface;
		this.subtitleTypeface = subtitleTypeface;
		this.options = options;
	}

	public void setOnTrackClickListener(OnTrackClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Captured by both click handlers, so they report the track this row was last bound to.
		final TrackObject track = tracks.get(position);
		holder.titleText.setTypeface(titleTypeface);
		holder.titleText.setText(track.getTitle());
		String author = track.getAuthor();
		// Empty authors, and authors containing <unknown> in any letter case, show the localised
		// unknown title. Lowercasing with Locale.US keeps the match the same in every device
		// language.
		if (StringUtils.isEmpty(author) || author.toLowerCase(Locale.US).contains("<unknown>")) {
			author = activity.getString(R.string.title_unknown);
		}
		holder.authorText.setTypeface(subtitleTypeface);
		holder.authorText.setText(author);
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not a mark shows.
		holder.favoriteView.setVisibility(activity.dataManager.isFavoriteTrack(track) ? View.VISIBLE : View.INVISIBLE);
		boolean downloading = activity.dataManager.isDownloading(track.getId());
		holder.menuView.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
		holder.downloadView.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
		// Library tracks use the text of their own URI, and other tracks their artwork URL.
		String artwork = track.hasImageFromLibrary() ? track.getURI().toString() : track.getArtworkUrl();
		if (!StringUtils.isEmpty(artwork)) {
			ImageLoader.getInstance().displayImage(artwork, holder.artworkView, options);
		} else {
			// Setting the default explicitly stops a recycled row from keeping the artwork of its
			// previous track.
			holder.artworkView.setImageResource(R.drawable.ic_rect_music_default);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTrackClick(track);
				}
			}
		});
		holder.menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The tapped icon is passed along with the track.
					listener.onTrackMenuClick(v, track);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return tracks.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView artworkView;
		final TextView titleText;
		final TextView authorText;
		final View favoriteView;
		final View menuView;
		final View downloadView;

		ViewHolder(View view) {
			super(view);
			artworkView = (ImageView) view.findViewById(R.id.img_songs);
			titleText = (TextView) view.findViewById(R.id.tv_song);
			authorText = (TextView) view.findViewById(R.id.tv_singer);
			favoriteView = view.findViewById(R.id.img_favorite);
			menuView = view.findViewById(R.id.img_menu);
			downloadView = view.findViewById(R.id.img_status_download);
		}
	}
}
