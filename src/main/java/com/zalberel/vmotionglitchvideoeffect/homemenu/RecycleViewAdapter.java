/*
 * Turns a list of video file paths into grid cells. Each bound cell gets a thumbnail that Glide
 * loads from the path, the duration label at the same index when a duration list was given, and a
 * click listener that starts PlayerActivityAfterSave with the path under "videoPath". The lists
 * are kept as passed in, and the item count follows the path list alone.
 */
package com.zalberel.vmotionglitchvideoeffect.homemenu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalberel.vmotionglitchvideoeffect.R;
import com.zalberel.vmotionglitchvideoeffect.playermenu.PlayerActivityAfterSave;

import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {

    private List<String> listVideoPath;
    private List<String> listVideoDuration;
    private Boolean linear;
    private Context context;


    /**
     * A null duration list leaves the field null, and binding then skips the label. A list that is
     * given must be at least as long as the path list, or get(i) throws.
     */
    public RecycleViewAdapter(Context context, List<String> listVideoPath, List<String> listVideoDuration, Boolean linear){

        this.listVideoPath = listVideoPath;
        this.linear = linear;
        this.context = context;
        if (listVideoDuration != null){this.listVideoDuration = listVideoDuration;}
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view;
        if (linear) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumb_view, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumb_view, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewholder, int i) {
        String videoPath = listVideoPath.get(i);
        // Glide decodes a frame of the video file to use as the thumbnail.
        Glide.with(context)
                .load(videoPath)
                .into(viewholder.imageView);

        if (listVideoDuration != null ){
            String duration = listVideoDuration.get(i);
            viewholder.txtview.setText(duration);

        }

        // The listener is replaced on every bind, so a recycled cell always opens the path it now
        // shows.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playInt= new Intent(context, PlayerActivityAfterSave.class);
                playInt.putExtra("videoPath",videoPath);
                context.startActivity(playInt);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listVideoPath.size();
    }

    /**
     * Looks up the thumbnail and label views once per inflated cell, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txtview;


        public ViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.recycleview_image);
            txtview = view.findViewById(R.id.recycleview_text);
        }

    }
    public interface OnItemClickListener{
        void onClick(View view, int position);
    }

}
