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

/**
 * Audio picker list with tabs for library, downloaded and local tracks. The host must implement
 * OnListFragmentInteractionListener, or onAttach throws.
 */
public class AudioItemFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount;
    private OnListFragmentInteractionListener mListener;

    /**
     * One column is the default when the fragment is created without arguments.
     */
    public AudioItemFragment() {
        this.mColumnCount = 1;
    }

    public interface OnListFragmentInteractionListener {
        void audioFragmentOnCloseButtonClicked();

        void audioFragmentOnPlayButtonClicked(AudioContent.AudioItem audioItem, ImageButton imageButton);

        void audioFragmentOnUseButtonClicked(AudioContent.AudioItem audioItem);
    }

    public static AudioItemFragment newInstance(int i) {
        AudioItemFragment audioItemFragment = new AudioItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("column-count", i);
        audioItemFragment.setArguments(bundle);
        return audioItemFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.mColumnCount = getArguments().getInt("column-count");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_audio_item_list, viewGroup, false);
        View viewFindViewById = viewInflate.findViewById(R.id.list);
        // A single AudioContent serves the view for its whole lifetime. Tab changes refill its
        // items list and then call notifyDataSetChanged on the adapter.
        final AudioContent audioContent = new AudioContent();
        Context context = viewFindViewById.getContext();
        final Context context2 = context;
        // Library tracks are loaded up front, so the list is filled before any tab is selected.
        audioContent.findItemFromAudioLib(0, context);
        RecyclerView recyclerView = (RecyclerView) viewFindViewById;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final MyAudioItemRecyclerViewAdapter myAudioItemRecyclerViewAdapter = new MyAudioItemRecyclerViewAdapter(audioContent.items, this.mListener);
        recyclerView.setAdapter(myAudioItemRecyclerViewAdapter);
        viewInflate.findViewById(R.id.closeButtonFragmentMusic).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Relies on mListener from onAttach, which becomes null after onDetach.
                AudioItemFragment.this.mListener.audioFragmentOnCloseButtonClicked();
            }
        });
        // Tabs: 0 = audio library, 1 = downloaded, 2 = local files
        ((TabLayout) viewInflate.findViewById(R.id.tabLayoutMusic)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("ON TAB SELECTED " + tab.getPosition());
                if (tab.getPosition() == 2) {
                    audioContent.findItemFromLocalFiles(0, context2);
                } else if (tab.getPosition() == 1) {
                    audioContent.findItemFromDownloaded(0, context2);
                } else {
                    audioContent.findItemFromAudioLib(0, context2);
                }
                System.out.println("ON TAB AUDIO " + audioContent.items.size());
                myAudioItemRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        return viewInflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            this.mListener = (OnListFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }
}
