/*
 * Fragment that shows a list of audio tracks with three tabs that switch the source, and passes
 * close, play and use actions on to the hosting context. onAttach requires the host to implement
 * OnListFragmentInteractionListener and keeps it, so the listener exists before onCreateView hands
 * it to the adapter; onDetach clears it. Each created view gets its own AudioContent, filled first
 * from the audio library. Selecting a tab refills that content's items list in place and then
 * notifies the adapter that was built on the same list object.
 */
package com.zalberel.vmotionglitchvideoeffect.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalberel.vmotionglitchvideoeffect.R;

public class AudioItemFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount;
    private OnListFragmentInteractionListener mListener;

    public AudioItemFragment() {
        // Keeps 1 when the fragment is created without newInstance or without arguments.
        this.mColumnCount = 1;
    }

    public interface OnListFragmentInteractionListener {
        void audioFragmentOnCloseButtonClicked();

        void audioFragmentOnPlayButtonClicked(AudioContent.AudioItem audioItem, ImageButton imageButton);

        void audioFragmentOnUseButtonClicked(AudioContent.AudioItem audioItem);
    }

    /**
     * Storing the count in the arguments bundle lets it survive the system recreating the
     * fragment.
     */
    public static AudioItemFragment newInstance(int columnCount) {
        AudioItemFragment audioItemFragment = new AudioItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COLUMN_COUNT, columnCount);
        audioItemFragment.setArguments(bundle);
        return audioItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the bundle lacks the key, getInt returns 0.
            this.mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_item_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        final AudioContent audioContent = new AudioContent();
        final Context context = recyclerView.getContext();
        // Library entries are the initial content, matching the first tab; the raw resource is
        // read synchronously here.
        audioContent.findItemFromAudioLib(0, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the listener as it stands now, which onAttach has already set
        // because attachment comes before view creation.
        final MyAudioItemRecyclerViewAdapter adapter = new MyAudioItemRecyclerViewAdapter(audioContent.items, this.mListener);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.closeButtonFragmentMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so it uses whatever listener is attached when the
                // click happens.
                mListener.audioFragmentOnCloseButtonClicked();
            }
        });
        // Tabs: 0 = audio library, 1 = downloaded, 2 = local files
        ((TabLayout) view.findViewById(R.id.tabLayoutMusic)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("ON TAB SELECTED " + tab.getPosition());
                // Any position other than 1 or 2 falls through to the library.
                if (tab.getPosition() == 2) {
                    audioContent.findItemFromLocalFiles(0, context);
                } else if (tab.getPosition() == 1) {
                    audioContent.findItemFromDownloaded(0, context);
                } else {
                    audioContent.findItemFromAudioLib(0, context);
                }
                System.out.println("ON TAB AUDIO " + audioContent.items.size());
                // Needed because the items list changed in place; without it the RecyclerView
                // would keep showing the old rows.
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface; any other context makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            this.mListener = (OnListFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field means clicks that arrive after detach use null rather than the old
        // host.
        this.mListener = null;
    }
}
