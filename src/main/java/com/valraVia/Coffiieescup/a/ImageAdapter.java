/*
 * Shows a fixed array of drawable resource ids as images in an adapter-backed list or grid. Each
 * row is inflated once, and its ImageView is cached in a ViewHolder stored as the view's tag.
 * Glide loads the image for the current position into that view.
 */
package com.valraVia.Coffiieescup.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valraVia.Coffiieescup.R;

public class ImageAdapter extends BaseAdapter {
    Context context;
    Integer[] images;
    LayoutInflater inflater;

    public ImageAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the array's order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder
        // attached. A non-null view came from this adapter and already carries a holder tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_grid_view_imgs, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Loading on every bind, including reuse, replaces whatever image the recycled view showed
        // for an earlier position.
        Glide.with(context).load(images[i]).into(holder.image);
        return view;
    }

    private class ViewHolder {
        ImageView image;
        public ViewHolder(View view) {
            image = view.findViewById(R.id.iv_frames);
        }
    }

}
