/*
 * Drives a RecyclerView strip of effect choices from a list of WBRes items and tracks one selected
 * position. Each row is inflated from one layout, and bind decides what it shows. EffectRes items
 * pass their badge, title, subtitle and flag views to their own view binder. Other items get an
 * asset icon, or the selected variant when the row is the selected WBImageRes. A row click reports
 * the position and item to the optional listener, then moves the selection and rebinds every row.
 */
package com.miribex.xsplash.part.barview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.miribex.xsplash.R;
import com.miribex.xsplash.res.EffectRes;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class EffectBarViewAdapter extends RecyclerView.Adapter<EffectBarViewAdapter.ItemViewHolder> {
    private List<WBRes> items;
    private Context context;
    /**
     * Index of the selected row. It starts at 0, is not range-checked, and only changes which icon
     * a non-EffectRes WBImageRes row loads.
     */
    private int selectedPosition = 0;

    /**
     * Moves the selection without calling the click listener. Every row is rebound because the old
     * selection is not remembered, and that row must drop its selected icon.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }



    public static interface OnItemClickListener {
        void onItemClick(int pos,WBRes item);
    }

    /**
     * Optional; when it is null, clicks still move the selection.
     */
    private OnItemClickListener clickListener;

    public EffectBarViewAdapter(Context context ,List<WBRes> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public ItemViewHolder onCreateViewHolder (ViewGroup parent , int viewType){
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.baseadapter_item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder (ItemViewHolder holder ,int position){
        holder.bind(items, position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount () {
        return items.size();
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        FrameLayout layoutSelected;

        ImageView ivBadge;
        TextView tvTitle;
        FrameLayout layoutNew;
        FrameLayout layoutHot;
        TextView tvSubtitle;
        FrameLayout layoutLocked;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            layoutSelected = (FrameLayout) itemView.findViewById(R.id.layoutSelected);
            ivBadge = (ImageView) itemView.findViewById(R.id.ivBadge);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            layoutNew = (FrameLayout) itemView.findViewById(R.id.layoutNew);
            layoutHot = (FrameLayout) itemView.findViewById(R.id.layoutHot);
            layoutLocked = (FrameLayout) itemView.findViewById(R.id.layoutLocked);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the row is being removed or not yet laid
                    // out, so the bounds check drops such clicks, along with positions past a
                    // shrunk list.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && pos < items.size()) {
                        // The listener runs before selectedPosition changes, so inside the
                        // callback it still holds the previously selected index.
                        if (clickListener != null) {
                            clickListener.onItemClick(pos, items.get(pos));
                        }
                        selectedPosition = pos;
                        notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * EffectRes rows clear ivThumb, so a recycled row shows no other item's image.
         */
        public void bind(List<WBRes> objs, int position) {
            WBRes res = objs.get(position);
            if(res instanceof EffectRes){
                layoutSelected.setVisibility(View.VISIBLE);
                ivThumb.setImageBitmap(null);
                ((EffectRes)res).getViewBinder().bindViews(context,ivBadge,layoutNew,tvTitle,layoutHot,tvSubtitle,layoutLocked);
            }else {
                layoutSelected.setVisibility(View.GONE);

                // the selected image item shows its selected icon instead of the normal one
                Bitmap iconBitmap;
                // Example: with selectedPosition 2, row 2 holding a WBImageRes loads
                // getSelectedIconFileName(), while row 2 holding any other WBRes type loads
                // getIconFileName().
                if(position==selectedPosition&&res instanceof WBImageRes){
                    iconBitmap = BitmapUtil.loadAssetBitmap(context.getResources(), ((WBImageRes)res).getSelectedIconFileName());
                }else{
                    iconBitmap = BitmapUtil.loadAssetBitmap(context.getResources(), res.getIconFileName());
                }
                ivThumb.setImageBitmap(iconBitmap);

            }




        }

    }
}
