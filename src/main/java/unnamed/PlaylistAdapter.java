/*
 * Binds a list of playlists to cards inflated from item_playlist. Each card is itemWidth wide and
 * its artwork itemWidth tall, so the artwork is square. The owner supplies the list, typeface and
 * image options when it builds the adapter, and may set the click listener at any time. Artwork
 * loads through Universal Image Loader, and a bundled picture shows when a playlist has none.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.R;
import com.Mp3.Players.Hunter.AudioPlayer.MusicPlayer.Mp3Paradise.model.PlaylistObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Square playlist cards of a given width, for Discover's strip.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

	public interface OnPlaylistClickListener {
		void onPlaylistClick(PlaylistObject playlist);
	}

	private final Context context;
	/**
	 * The caller's list is kept as it is; after changing it, the caller must notify the adapter.
	 */
	private final ArrayList<PlaylistObject> playlists;
	private final Typeface typeface;
	private final int itemWidth;
	private final DisplayImageOptions options;
	private OnPlaylistClickListener listener;

	public PlaylistAdapter(Context context, ArrayList<PlaylistObject> playlists, Typeface typeface, int itemWidth,
			DisplayImageOptions options) {
		this.context = context;
		this.playlists = playlists;
		this.typeface = typeface;
		this.itemWidth = itemWidth;
		this.options = options;
	}

	public void setOnPlaylistClickListener(OnPlaylistClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
		// Width, artwork height and typeface are set once per created view, and recycled views
		// keep them.
		view.getLayoutParams().width = itemWidth;
		ViewHolder holder = new ViewHolder(view);
		holder.artworkView.getLayoutParams().height = itemWidth;
		holder.nameText.setTypeface(typeface);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Captured by the click handler, so each card reports the playlist it was last bound to.
		final PlaylistObject playlist = playlists.get(position);
		holder.nameText.setText(playlist.getName());
		if (!StringUtils.isEmpty(playlist.getArtwork())) {
			ImageLoader.getInstance().displayImage(playlist.getArtwork(), holder.artworkView, options);
		} else {
			// Setting the default explicitly stops a recycled card from keeping the artwork of the
			// playlist it showed before.
			holder.artworkView.setImageResource(R.drawable.ic_rect_music_default);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after binding still receives the
				// click; with no listener set, taps do nothing.
				if (listener != null) {
					listener.onPlaylistClick(playlist);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return playlists.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView artworkView;
		final TextView nameText;

		ViewHolder(View view) {
			super(view);
			artworkView = (ImageView) view.findViewById(R.id.img_playlist);
			nameText = (TextView) view.findViewById(R.id.tv_playlist_name);
		}
	}
}
