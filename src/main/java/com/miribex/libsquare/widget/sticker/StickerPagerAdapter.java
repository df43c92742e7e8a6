/*
 * Supplies sticker pages to a view pager. Page count and titles come from a StickerPageInfo that
 * is built on first use from the context and mode, and each page is a StickerSelectGridFragment
 * seeded with its position and the same mode. The click listener set on the adapter is handed to
 * each page, both new ones from getItem and ones the pager restores.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Passed both to StickerPageInfo and to every page, so the pager's page info and the page
     * contents use the same mode; it stays 0 with the first two constructors.
     */
    protected int mMode = 0;
    StickerPageInfo stickerPageInfo;
    StickerSelectGridFragment currentFragment;
    protected Context mContext;

    /**
     * mContext stays null with this constructor and is passed as null when StickerPageInfo is
     * built.
     */
    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    public StickerPagerAdapter(FragmentManager fm, Context context, int mode) {
        super(fm);
        this.mContext = context;
        this.mMode = mode;
    }

    /**
     * Only the fragment most recently created by getItem is released here; other live pages free
     * their bitmaps in their own onDestroy.
     */
    public void clearAll() {
        if (currentFragment != null)
            currentFragment.clearBitmapMemory();
    }

    public int getCount() {
        // getCount, getItem and getPageTitle each build the page info when it is missing, because
        // any of them may be the pager's first call.
        if (stickerPageInfo == null) {
            stickerPageInfo = new StickerPageInfo(this.mContext, this.mMode);
        }

        return stickerPageInfo.getPageCount();
    }

    public Fragment getItem(int position) {
        if (stickerPageInfo == null) {
            stickerPageInfo = new StickerPageInfo(this.mContext, this.mMode);
        }

        StickerSelectGridFragment fragment = new StickerSelectGridFragment();
        fragment.initData(position, this.mMode);

        // If setOnStickerItemClickListener has not been called yet, this passes null and the page
        // ignores taps.
        fragment.setOnTemplateIconItemClickListener(listener);
        currentFragment = fragment;
        return fragment;
    }

    public CharSequence getPageTitle(int position) {
        if (stickerPageInfo == null) {
            stickerPageInfo = new StickerPageInfo(this.mContext, this.mMode);
        }
        return stickerPageInfo.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page restored by the pager does not pass through getItem, so it gets the listener here.
        StickerSelectGridFragment fragment = (StickerSelectGridFragment) super.instantiateItem(container, position);
        fragment.setOnTemplateIconItemClickListener(listener);
        return fragment;
    }

    StickerSelectGridFragment.OnTemplateIconItemClickListener listener;

    /**
     * A new listener reaches only pages created or restored after this call; pages already built
     * keep the one they were given.
     */
    public void setOnStickerItemClickListener(StickerSelectGridFragment.OnTemplateIconItemClickListener listener) {
        this.listener = listener;
    }

}
