package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetec.wallpaper.train.wallpaper.hd.databinding.DashboardItemBinding;

/**
 * One item per entry of the screen's class names, each a title over a placeholder image of its
 * own colour, kept at the given width:height ratio.
 */
public class DashboardAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final DashboardCallbacks callbacks;
    private final OnItemClickListener listener;
    private final String ratio;
    private String[] classNames = new String[0];
    private String[] titles = new String[0];

    public DashboardAdapter(DashboardCallbacks callbacks, OnItemClickListener listener, String ratio) {
        this.callbacks = callbacks;
        this.listener = listener;
        this.ratio = ratio;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        classNames = callbacks.getClassNamesArray(context);
        titles = context.getResources().getStringArray(R.array.activity_000_titles);
    }

    @Override
    public int getItemCount() {
        return classNames.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DashboardItemBinding binding = DashboardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ((ConstraintLayout.LayoutParams) binding.itemImage.getLayoutParams()).dimensionRatio = ratio;
        final ItemViewHolder holder = new ItemViewHolder(binding);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap before the first one's navigation is done is ignored.
                if (!ClickState.clicked) {
                    ClickState.clicked = true;
                    ClickState.clickCount++;
                    listener.onItemClick(view, holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Hues spread evenly over the items, so each placeholder has a colour of its own.
        int color = Color.HSVToColor(new float[]{360f * position / getItemCount(), 0.6f, 0.8f});
        callbacks.getItemBindingUtils().bindItem(holder.binding, titles[position], new ColorDrawable(color));
    }
}
