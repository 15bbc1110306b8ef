/*
 * Extends RecyclerView with a pull-to-refresh header and a load-more footer. setAdapter wraps the
 * caller's adapter in WrapAdapter, which puts the shared header list before the inner items and
 * the footer list after them; both lists are passed by reference, not copied. Touch moves at the
 * top grow the refresh header, and a release can call LoadingListener.onRefresh. An idle scroll
 * that reaches the footer position calls onLoadMore and sets a flag that blocks further loads
 * until loadMoreComplete clears it. Index 0 of the header list is the refresh slot, and index 0 of
 * the footer list is the footer that every load-more step uses.
 */
package com.mobile.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.freewifi.R;

import java.util.ArrayList;

public class XRecyclerView extends RecyclerView {

    /**
     * Set when onLoadMore is fired and cleared only by loadMoreComplete; while it is true, idle
     * scrolls start no other load.
     */
    private boolean mIsLoadingData;
    private boolean mIsRefreshing;
    private Context mViewContext;
    private LoadingListener mLoadingListener;
    /**
     * Null when the view was built with pull refresh off and no header was set later; the scroll
     * and touch handlers check for null before using it.
     */
    private ArrowRefreshHeader mRefreshHeader;
    private int mRefreshProgressStyle = -1;
    private int mLoadingMoreProgressStyle = -1;
    /**
     * Shared by reference with WrapAdapter. Index 0 holds the refresh header, or a Space when pull
     * refresh is off, so added headers start at index 1.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<View>();
    /**
     * Holds at most one view, because addFootView clears the list first; WrapAdapter shares this
     * list too.
     */
    private ArrayList<View> mFootViews = new ArrayList<View>();
    /**
     * The caller's adapter; mWrapAdapter below is the one RecyclerView actually displays.
     */
    private RecyclerView.Adapter mOriginalAdapter;
    private RecyclerView.Adapter mWrapAdapter;

    /**
     * -1 means no gesture is being tracked; onTouchEvent seeds it again from the next event.
     */
    private float mLastY = -1;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;

    private int mPendingCount = 0;
    private int mScrollCount = 0;
    /**
     * When true, a load can start even when every item fits on screen; see onScrollStateChanged.
     */
    private boolean mLoadMoreWhenNotFullScreen = false;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads pullRefreshEnabled from the XML attributes, defaulting to true, then fills header slot
     * 0 and installs the default footer, which stays hidden until a load starts.
     */
    private void init(Context context, AttributeSet attrs) {
        mViewContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XRecyclerView);
        mPullRefreshEnabled = array.getBoolean(R.styleable.XRecyclerView_pullRefreshEnabled, true);
        array.recycle();
        if (mPullRefreshEnabled) {
            ArrowRefreshHeader refreshHeader = new ArrowRefreshHeader(mViewContext);
            mHeaderViews.add(0, refreshHeader);
            mRefreshHeader = refreshHeader;
            mRefreshHeader.setProgressStyle(mRefreshProgressStyle);
        }else{
            // Keeps slot 0 filled, so header positions and the refresh view type at position 0 are
            // the same with or without pull refresh.
            mHeaderViews.add(0, new Space(getContext()));
        }
        // 添加一个默认的加载更多组件
        LoadingMoreFooter footView = new LoadingMoreFooter(mViewContext);
        footView.setProgressStyle(mLoadingMoreProgressStyle);
        addFootView(footView);
        // Hidden until a load-more step shows it.
        mFootViews.get(0).setVisibility(GONE);
    }

    /**
     * Has an effect only while pull refresh is on and slot 0 still holds an ArrowRefreshHeader.
     */
    public void setRefreshHeaderBg(int id) {
        if (mPullRefreshEnabled) {
            if (mHeaderViews.get(0) instanceof ArrowRefreshHeader) {
                ((ArrowRefreshHeader) mHeaderViews.get(0)).setRefreshBg(id);
            }
        }
    }

    /**
     * Adds a header after the refresh header slot; the wrapper sees it through the shared list.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // The wrapper hands its observers to the inner adapter, so the inner one notifies.
        if (mOriginalAdapter != null) {
            mOriginalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces any existing footer, so the list keeps a single view that load-more and
     * loadMoreComplete reach at index 0.
     */
    public void addFootView(View view){
        mFootViews.clear();
        mFootViews.add(view);
    }

    /**
     * With the list empty, WrapAdapter reserves no footer position. onScrollStateChanged and
     * loadMoreComplete still read index 0, so a footer must be added again before either of them
     * runs.
     */
    public void clearFootViews(){
        mFootViews.clear();
    }

    /**
     * Replaces slot 0, which WrapAdapter shows at position 0, and makes the new header the one
     * that touch handling drives.
     */
    public void setRefreshHeader(ArrowRefreshHeader refreshHeader){
        mRefreshHeader = refreshHeader;
        mHeaderViews.set(0, refreshHeader);
    }

    /**
     * Changes only the flag. No header is created here, so a view built with pull refresh off
     * keeps a Space in slot 0 and a null mRefreshHeader unless setRefreshHeader is also called.
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * Turning it off also hides the footer. Turning it on leaves the footer hidden until the next
     * load starts.
     */
    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        mLoadingMoreEnabled = loadingMoreEnabled;
        if (!loadingMoreEnabled) {
            if (mFootViews.size() > 0) {
                mFootViews.get(0).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mOriginalAdapter = adapter;
        // The wrapper gets the header and footer lists themselves, so later header changes show up
        // through its getItemCount without building a new wrapper.
        mWrapAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter);
        // WrapAdapter.onAttachedToRecyclerView reads the layout manager when this runs. A
        // GridLayoutManager must therefore be set before setAdapter for headers and the footer to
        // span a full row.
        super.setAdapter(mWrapAdapter);
        if (!mOriginalAdapter.hasObservers()) {
            mOriginalAdapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks for load-more each time scrolling stops, provided a listener is set, no load is
        // running and load-more is enabled.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mLoadingListener != null && !mIsLoadingData && mLoadingMoreEnabled) {
            // Positions and counts here are wrapper positions, so they include the header and
            // footer slots.
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last position per span; the largest of them is the
                // last visible item.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                // Any other layout manager must be a LinearLayoutManager or a subclass of it, or
                // this cast throws.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            /**
             * mRefreshHeader.getState() < STATE_REFRESHING  别卡住一直刷
             */

            if (mLoadMoreWhenNotFullScreen) {
                // Fires when the footer position is visible and no refresh is running. Unlike the
                // branch below, it accepts an item count equal to the child count, which is a list
                // that fits on screen. With 6 wrapper items all laid out and last visible position
                // 5, 6 >= 6 passes here, while 6 > 6 fails below.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                        && layoutManager.getItemCount() >= layoutManager.getChildCount()
                        && !mIsRefreshing
                        && (mRefreshHeader == null || mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING)) {
                    View footView = mFootViews.get(0);
                    // Set before onLoadMore, so a listener that finishes at once and calls
                    // loadMoreComplete leaves the flag cleared rather than overwritten.
                    mIsLoadingData = true;
                    // A LoadingMoreFooter shows itself through setState(STATE_LOADING); any other footer is
                    // simply made visible.
                    if (footView instanceof LoadingMoreFooter) {
                        ((LoadingMoreFooter) footView).setState(LoadingMoreFooter.STATE_LOADING);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }
                    mLoadingListener.onLoadMore();
                }
            } else {
                    // Needs more items than laid-out children, so from this branch a list shorter
                    // than the screen never loads more.
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                            && layoutManager.getItemCount() > layoutManager.getChildCount()
                            && !mIsRefreshing
                            && (mRefreshHeader == null || mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING)) {
                        // Same footer and flag handling as the branch above.
                        View footView = mFootViews.get(0);
                        mIsLoadingData = true;
                        if (footView instanceof LoadingMoreFooter) {
                            ((LoadingMoreFooter) footView).setState(LoadingMoreFooter.STATE_LOADING);
                        } else {
                            footView.setVisibility(View.VISIBLE);
                        }
                        mLoadingListener.onLoadMore();
                    }
            }

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A gesture whose ACTION_DOWN was not seen here starts from the current position, so its
        // first move delta is zero.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (isOnTop() && mPullRefreshEnabled && mRefreshHeader != null) {
                    // The header grows by the finger distance divided by DRAG_RATE, so a 30 px
                    // pull adds 20 px of header height.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisiableHeight() > 0 && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        // Returning false without calling super keeps the list from scrolling
                        // while the header is being pulled open but is not yet refreshing.
                        return false;
                    }
                }

                break;
            default:
                // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture.
                mLastY = -1; // reset
                if (isOnTop() && mPullRefreshEnabled && mRefreshHeader != null) {
                    // onRelease decides whether the pull went far enough. Only then is the
                    // listener asked to refresh.
                    if (mRefreshHeader.onRelease()) {
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                            mIsRefreshing = false;
                            mPendingCount = 0;
                        }
                    }
                }
                break;
        }

        // Moves that did not return early, and all other actions, go on to normal RecyclerView
        // scrolling.
        return super.onTouchEvent(e);
    }

    /**
     * Returns the largest entry and needs at least one element. For span positions {7, 9, 8} it
     * returns 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Slot 0 has a parent only while RecyclerView has it attached, which needs position 0 to be
     * laid out. So this is true only when the list is at or near its top.
     */
    private boolean isOnTop() {
        if (mHeaderViews == null || mHeaderViews.isEmpty()) {
            return false;
        }
        View view = mHeaderViews.get(0);
        return view.getParent() != null;
    }

    /**
     * Forwards the inner adapter's full and ranged change notifications to the wrapper.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    };

    /**
     * Presents headers, then the inner adapter's items, then footers as one list. With three
     * headers, five inner items and one footer, getItemCount is 9. Positions 0 to 2 are headers, 3
     * to 7 map to inner positions 0 to 4, and 8 is the footer.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerView.Adapter mInnerAdapter;

        public WrapAdapter(ArrayList<View> headers, ArrayList<View> foots, RecyclerView.Adapter adapter) {
            mInnerAdapter = adapter;
            mHeaders = headers;
            mFoots = foots;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Header and footer positions span every column of the grid; normal items take one
                // column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        return (isHeaderType(position) || isFooterType(position)) ? gridLayoutManager.getSpanCount() : 1;

                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Staggered grids have no span lookup, so header and footer holders are set to full
            // span as they attach.
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && (isHeaderType(holder.getLayoutPosition()) || isFooterType(holder.getLayoutPosition()))) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        public boolean isHeaderType(int position) {
            return position >= 0 && position < mHeaders.size();
        }

        public boolean isFooterType(int position) {
            // Counts back from the end: with 9 items and one footer, only position 8 qualifies.
            return position < getItemCount() && position >= getItemCount() - mFoots.size();
        }

        public boolean isRefreshHeader(int position) {
            // Position 0 always holds the refresh slot, whether that is a refresh header or a
            // Space.
            return position == 0;
        }

        public int getHeadersCount() {
            return mHeaders.size();
        }

        public int getFootersCount() {
            return mFoots.size();
        }

        private ArrayList<View> mHeaders;
        private ArrayList<View> mFoots;
        // index of the next header view to hand out; 0 is the refresh header
        private int mHeaderIndex = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The special types are negative. The inner adapter's view types must not be -5, -4 or
            // -3, or its items would be built from header or footer views.
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SpecialViewHolder(mHeaders.get(0));
            } else if (viewType == TYPE_HEADER) {
                // A header holder made again (its old one dropped) takes the headers from the first.
                if (mHeaderIndex >= mHeaders.size()) mHeaderIndex = 1;
                // Hands out headers in the order holders are created. With headers [refresh, A,
                // B], the first two creations give A and B, and a third goes back to A.
                return new SpecialViewHolder(mHeaders.get(mHeaderIndex++));
            } else if (viewType == TYPE_FOOTER) {
                // The single footer view backs every footer holder.
                return new SpecialViewHolder(mFoots.get(0));
            } else if (viewType == TYPE_NORMAL) {
                return mInnerAdapter.onCreateViewHolder(parent, viewType);
            }
            // Any other type, including the inner adapter's own types, goes to the inner adapter
            // unchanged.
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isHeaderType(position)) {
                // Headers carry their own views and need no binding.
                return;
            }
            // A footer position gives an adjusted index at or past the inner count and is skipped.
            // With three headers and five items, position 8 maps to 5.
            int adjPosition = position - getHeadersCount();
            if (mInnerAdapter != null) {
                if (adjPosition < mInnerAdapter.getItemCount()) {
                    mInnerAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (mInnerAdapter != null) {
                return getHeadersCount() + getFootersCount() + mInnerAdapter.getItemCount();
            } else {
                return getHeadersCount() + getFootersCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The refresh check comes first, so position 0 reports its own type before the general
            // header check claims it.
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeaderType(position)) {
                return TYPE_HEADER;
            }
            if (isFooterType(position)) {
                return TYPE_FOOTER;
            }
            int adjPosition = position - getHeadersCount();
            if (mInnerAdapter != null) {
                if (adjPosition < mInnerAdapter.getItemCount()) {
                    return mInnerAdapter.getItemViewType(adjPosition);
                }
            }
            // Reached only for a position that is outside the header range and the inner items and
            // is not a footer.
            return TYPE_NORMAL;
        }

        @Override
        public long getItemId(int position) {
            // Header and footer positions return -1, the value RecyclerView uses for no id.
            if (mInnerAdapter != null && position >= getHeadersCount()) {
                int adjPosition = position - getHeadersCount();
                if (adjPosition < mInnerAdapter.getItemCount()) {
                    return mInnerAdapter.getItemId(adjPosition);
                }
            }
            return -1;
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // RecyclerView's observer goes to the inner adapter instead of the wrapper, so the
            // inner adapter's notify calls reach the view directly. With no inner adapter, the
            // observer is dropped.
            if (mInnerAdapter != null) {
                mInnerAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (mInnerAdapter != null) {
                mInnerAdapter.registerAdapterDataObserver(observer);
            }
        }

        private class SpecialViewHolder extends RecyclerView.ViewHolder {
            public SpecialViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Without a listener, no load-more starts and a finished pull does not trigger a refresh.
     */
    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Ends the load that onLoadMore started: the footer hides and the next idle scroll at the end
     * can load more again.
     */
    public void loadMoreComplete() {
        mIsLoadingData = false;
        // Needs a footer in the list; if the list is empty, this get throws.
        View footView = mFootViews.get(0);
        if (footView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footView).setState(LoadingMoreFooter.STATE_COMPLETE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    public void setLoadMoreWhenNoFullScreen(boolean autoLoadMore){
        mLoadMoreWhenNotFullScreen = autoLoadMore;
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it is applied, so the header opens more slowly than
     * the finger moves.
     */
    private static final float DRAG_RATE = 1.5f;

    /**
     * Negative, so they stay apart from the inner adapter's usual non-negative view types.
     */
    private static final int TYPE_REFRESH_HEADER = -5;
    private static final int TYPE_HEADER = -4;
    private static final int TYPE_FOOTER = -3;

    /**
     * Fallback type for positions outside the headers, the footers and the inner items.
     */
    private static final int TYPE_NORMAL = 0;

}
