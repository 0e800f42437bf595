/*
 * Shows a list of audio items as rows inflated from a layout, with a title and an "artist length"
 * line, and passes taps on the two row buttons to the listener. Each bind attaches new click
 * listeners that read the holder's current item when clicked. Because of that, a recycled row
 * reports the item it was last bound to. The use button's label depends on the item's type, and
 * play taps also record the tapped button in lastPlayButton.
 */
package com.zalberel.vmotionglitchvideoeffect.audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalberel.vmotionglitchvideoeffect.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link AudioContent.AudioItem}
 */
public class MyAudioItemRecyclerViewAdapter extends RecyclerView.Adapter<MyAudioItemRecyclerViewAdapter.ViewHolder> {


    private final List<AudioContent.AudioItem> mValues;
    private final AudioItemFragment.OnListFragmentInteractionListener mListener;

    /**
     * Play button from the most recent play tap. It is set only inside the click listener and
     * never cleared, so it can refer to a row that has since been recycled for another item.
     */
    ImageButton lastPlayButton;

    public MyAudioItemRecyclerViewAdapter(List<AudioContent.AudioItem> items, AudioItemFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.titleView.setText(mValues.get(position).title);
        // Artist and length are joined with a single space into one text line.
        holder.artistView.setText(
                mValues.get(position).artist +" "+ mValues.get(position).length
        );
        // The lambda reads holder.mItem at click time rather than capturing position, so it always
        // reports the item currently bound to this holder.
        holder.useButton.setOnClickListener(view -> mListener.audioFragmentOnUseButtonClicked( holder.mItem ));
        // Only the exact type "library" gets the "download" label; every other type value gets
        // "use".
        if(mValues.get(position).type.equals("library") ){
            holder.useButton.setText( "download" );
        } else{
            holder.useButton.setText( "use" );
        }

        holder.playButton.setOnClickListener(view -> {
            // The pressed button is handed over along with the item, so the listener can change
            // that row's button.
            mListener.audioFragmentOnPlayButtonClicked( holder.mItem , holder.playButton );
            lastPlayButton = holder.playButton;
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleView;
        public final TextView artistView;

        public final ImageButton playButton;
        public final Button useButton;

        public AudioContent.AudioItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleView = view.findViewById(R.id.titleText);
            artistView = view.findViewById(R.id.artistText);
            playButton = view.findViewById(R.id.imagePlayButton);
            useButton = view.findViewById(R.id.useButton);
        }

        @Override
        public String toString() {
            // Adds the artist line's current text to the default holder description.
            return super.toString() + " '" + artistView.getText() + "'";
        }
    }
}
