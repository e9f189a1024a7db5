/*
 * Supplies effect thumbnails to a list, one row per drawable id, and draws a lock overlay on each
 * position whose flag in the shared unlocked array is false. Rows are recycled through a holder
 * kept in the view tag, so the two view lookups happen only when a row is first inflated.
 */
package com.zalberen.rainphotoeffects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class EffectsAdapter extends BaseAdapter {

    private int[] alImage;
    /**
     * Static, so the activity can flip an entry when an effect is unlocked and the next redraw
     * shows it. Entry i belongs to thumbnail i, so the array needs at least as many entries as the
     * thumbnails passed in.
     */
    public static boolean[] unlocked = {true, true, false, false, false};
    public static RelativeLayout mStickerLayout;
    private Context context;
    private LayoutInflater mInflater;

    public EffectsAdapter(Context context, int[] al) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.alImage = al;
    }

    @Override
    public int getCount() {
        return alImage.length;
    }

    @Override
    public Object getItem(int i) {
        return alImage[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.adapter_sticker_item, parent, false);
            holder = new ViewHolder();
            holder.textureImages = (ImageView) v.findViewById(R.id.img_sticker);
            holder.lockedImage = (ImageView) v.findViewById(R.id.locked_view);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.textureImages.setImageResource(alImage[position]);
        // INVISIBLE rather than GONE keeps the overlay's space, so a row is laid out the same
        // whether it is locked or not.
        if (unlocked[position]) {
            holder.lockedImage.setVisibility(View.INVISIBLE);
        } else {
            holder.lockedImage.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private class ViewHolder {

        public ImageView textureImages;
        public ImageView lockedImage;
    }
}
