/*
 * Shows one page of stickers as a five-column grid backed by a StickerGridAdapter, and reports
 * each tapped cell to a listener together with this page's index. The adapter's bitmaps are freed
 * when the fragment is destroyed or when its owner calls clearBitmapMemory.
 */
package com.miribex.libsquare.widget.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.libsquare.R;

import org.cyvirix.lib.resource.WBRes;

/**
 * A single page of the sticker picker. initData must run before onCreateView, because the grid
 * adapter is seeded from mCurrPage and mMode; it keeps them in the arguments, so a restored page
 * gets them back.
 */
public class StickerSelectGridFragment extends Fragment {
    private GridView mGridView;
    private StickerGridAdapter mAdapter;
    private int mCurrPage;
    private int mMode;

    public void clearBitmapMemory() {
        // Returns at once if onCreateView has not yet created the adapter.
        if (mAdapter == null)
            return;
        mAdapter.releaseBitmaps();
    }

    public void initData(int page, int mode) {
        this.mCurrPage = page;
        this.mMode = mode;
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("mode", mode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read back so that a fragment the system recreates, whose fields start
        // again at 0, still gets its page and mode.
        if (getArguments() != null) {
            this.mCurrPage = getArguments().getInt("page");
            this.mMode = getArguments().getInt("mode");
        }
        View view = inflater.inflate(R.layout.square_sticker_grid_fragment, container, false);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mAdapter = new StickerGridAdapter();
        mAdapter.setActivity(getActivity());
        mAdapter.initData(this.mCurrPage, this.mMode);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes the adapter, so getItem returns the WBRes of the tapped cell;
                // mCurrPage is passed on so that one listener shared by all pages can tell them
                // apart.
                WBRes cellInfo = (WBRes) mAdapter.getItem(position);
                // The listener is not kept in the arguments, so a recreated page reports nothing
                // until its owner sets the listener again, as StickerPagerAdapter.instantiateItem
                // does.
                if (listener != null) {
                    listener.onTemplateIconItemClick(cellInfo, mCurrPage);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setNumColumns(5);

        return view;
    }

    @Override
    public void onDestroy() {
        // Freeing here means a page the pager destroys releases its bitmaps even when clearAll
        // never reaches it.
        clearBitmapMemory();
        super.onDestroy();
    }

    private OnTemplateIconItemClickListener listener;

    public void setOnTemplateIconItemClickListener(
            OnTemplateIconItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateIconItemClickListener {
        public void onTemplateIconItemClick(WBRes stickerInfo, int page);
    }


}
