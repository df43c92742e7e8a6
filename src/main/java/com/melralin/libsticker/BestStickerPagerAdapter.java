/*
 * Supplies a ViewPager with one pre-built GridView page for each sticker mode except STICKERALL.
 * The constructor inflates every page and gives it its own StickerGridAdapter, so instantiateItem
 * only attaches an existing view and destroyItem detaches it after releasing its adapter. The page
 * list is shared by all methods. dispose releases every adapter and empties the list, after which
 * getCount reports zero. setStickerOnItemClickListener reaches only the pages present when it is
 * called.
 */
package com.melralin.libsticker;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.xsplash.R;

import java.util.ArrayList;
import java.util.List;

public class BestStickerPagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<GridView> gridViewArrayList;

    public BestStickerPagerAdapter(Context c) {
        mContext = c;
        gridViewArrayList = new ArrayList<GridView>();
        // Pages follow StickerMode declaration order with STICKERALL left out. For example, with
        // values A, STICKERALL, B, page 0 shows A and page 1 shows B.
        for (BestStickerModeManager.StickerMode mode : BestStickerModeManager.StickerMode.values()) {
            if (mode != BestStickerModeManager.StickerMode.STICKERALL) {
                GridView gridview = (GridView) LayoutInflater.from(mContext).inflate(R.layout.sticker_pager_gridview, null, false);
                // The mode is kept as the view tag, so code holding only the GridView can read
                // which mode it shows.
                gridview.setTag(mode);
                StickerGridAdapter adapter = new StickerGridAdapter(mContext);
                adapter.setMode(mode);
                gridview.setAdapter(adapter);
                gridViewArrayList.add(gridview);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is looked up by position rather than taken from object; both are the same view
        // because instantiateItem returns this list entry.
        GridView currentView = gridViewArrayList.get(position);
        if (currentView != null) {
            StickerGridAdapter adapter = (StickerGridAdapter) currentView.getAdapter();
            if (adapter != null) {
                // The released adapter stays set on the GridView, and instantiateItem later
                // re-adds this same view without building a new adapter.
                adapter.release();
            }
        }
        container.removeView(currentView);
    }

    public void dispose() {
        if (gridViewArrayList != null && gridViewArrayList.size() > 0) {
            for (int i = 0; i < gridViewArrayList.size(); i++) {
                GridView currentView = gridViewArrayList.get(i);
                if (currentView != null) {
                    StickerGridAdapter adapter = (StickerGridAdapter) currentView.getAdapter();
                    if (adapter != null) {
                        adapter.release();
                    }
                }
            }
            gridViewArrayList.clear();
        }
    }

    @Override
    public int getCount() {
        return gridViewArrayList != null && gridViewArrayList.size() >= 0 ? gridViewArrayList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView instance is added and returned, which is what lets isViewFromObject
        // compare by identity.
        container.addView(gridViewArrayList.get(position));
        return gridViewArrayList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are never recreated, so one call covers every page until dispose empties the list; a
     * call after dispose reaches nothing.
     */
    public void setStickerOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridViewArrayList != null && gridViewArrayList.size() > 0) {
            for (int i = 0; i < gridViewArrayList.size(); i++) {
                GridView currentView = gridViewArrayList.get(i);
                if (currentView != null) {
                    currentView.setOnItemClickListener(listener);
                }
            }
        }
    }

}
