// Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base),
// which no registry serves for the support library. A RecyclerView adapter over a list of items, one
// row layout, convert() binding each row. Rows in order: header views, items, footer views, and a
// load-more row; the load-more row asks its listener for the next page when it comes into view and
// shows "loading", "failed, tap to retry" or "no more". Item animations run once per position.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Load animations (openLoadAnimation). */
    public static final int ALPHAIN = 1;
    /**
     * The library also has SCALEIN (2), which is not declared here; passing 2 to openLoadAnimation
     * falls to the alpha fade in the default branch of onViewAttachedToWindow.
     */
    public static final int SLIDEIN_BOTTOM = 3;
    public static final int SLIDEIN_LEFT = 4;
    public static final int SLIDEIN_RIGHT = 5;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;
    /** Header and footer views get their own view types from here on. */
    private static final int TYPE_VIEW_BASE = 0x1000;

    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final Map<View, Integer> mViewTypes = new IdentityHashMap<>();
    private int mNextViewType = TYPE_VIEW_BASE;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_DEFAULT;
    private boolean mLoadEndGone;
    private RecyclerView mRecyclerView;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private int mAnimation;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    // ---------------- data ----------------

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the items; paging starts over (load more is open again). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = LOAD_DEFAULT;
        mLoadEndGone = false;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
        }
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Refreshes every row with notifyDataSetChanged, where the library notifies only the inserted
     * range, so RecyclerView runs no insert animation for the added items here.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    // ---------------- headers and footers ----------------

    public void addHeaderView(View header) {
        addHeaderView(header, mHeaders.size());
    }

    /**
     * Each header becomes its own row with its own view type, where the library stacks all headers
     * inside one LinearLayout row; adapter positions shift by the number of headers (with three
     * headers the first item is at adapter position 3, not 1), while the data positions given to
     * listeners stay the same.
     */
    public void addHeaderView(View header, int index) {
        if (mHeaders.contains(header)) {
            return;
        }
        mHeaders.add(Math.max(0, Math.min(index, mHeaders.size())), header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooters.contains(footer)) {
            return;
        }
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        mFooters.clear();
        notifyDataSetChanged();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---------------- load more ----------------

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_DEFAULT;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mLoadMoreStatus = LOAD_DEFAULT;
            mLoadEndGone = false;
        }
        notifyDataSetChanged();
    }

    /** The page came in; the next one may be asked for. */
    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_DEFAULT;
        notifyDataSetChanged();
    }

    /** The page failed; tapping the load-more row asks again. */
    public void loadMoreFail() {
        mLoadMoreStatus = LOAD_FAIL;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * No more pages.
     *
     * @param gone true hides the load-more row instead of showing "no more"
     */
    public void loadMoreEnd(boolean gone) {
        mLoadMoreStatus = LOAD_END;
        mLoadEndGone = gone;
        notifyDataSetChanged();
    }

    private int getLoadMoreCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return mLoadMoreStatus == LOAD_END && mLoadEndGone ? 0 : 1;
    }

    // ---------------- clicks ----------------

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        if (mOnItemChildClickListener != null) {
            int position = holder.getAdapterPosition() - mHeaders.size();
            if (position >= 0 && position < mData.size()) {
                mOnItemChildClickListener.onItemChildClick(this, view, position);
            }
        }
    }

    int getDataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - mHeaders.size();
    }

    boolean isDataRow(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() == TYPE_ITEM;
    }

    // ---------------- animation ----------------

    public void openLoadAnimation() {
        openLoadAnimation(ALPHAIN);
    }

    public void openLoadAnimation(int animationType) {
        mAnimation = animationType;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimation == 0 || holder.getItemViewType() != TYPE_ITEM || position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = position;
        View view = holder.itemView;
        Animator animator;
        switch (mAnimation) {
            case SLIDEIN_BOTTOM:
                animator = ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0);
                break;
            case SLIDEIN_LEFT:
                animator = ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0);
                break;
            case SLIDEIN_RIGHT:
                animator = ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0);
                break;
            default:
                animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                break;
        }
        animator.setDuration(300).start();
    }

    // ---------------- RecyclerView.Adapter ----------------

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Unlike the library, no span-size lookup is set on a GridLayoutManager and no full span
        // on staggered grids, so header, footer and load-more rows take one cell there instead of
        // the whole width.
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size() + mFooters.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return viewType(mHeaders.get(position));
        }
        position -= mHeaders.size();
        if (position < mData.size()) {
            return TYPE_ITEM;
        }
        position -= mData.size();
        if (position < mFooters.size()) {
            return viewType(mFooters.get(position));
        }
        return TYPE_LOAD_MORE;
    }

    private int viewType(View view) {
        Integer type = mViewTypes.get(view);
        if (type == null) {
            type = mNextViewType++;
            mViewTypes.put(view, type);
        }
        return type;
    }

    private View viewOfType(int viewType) {
        for (Map.Entry<View, Integer> entry : mViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        throw new IllegalStateException("no header or footer view of type " + viewType);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final BaseViewHolder holder;
        if (viewType == TYPE_ITEM) {
            holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getDataPosition(holder);
                    if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        } else if (viewType == TYPE_LOAD_MORE) {
            // The load-more row is a plain TextView with fixed texts, where the library inflates
            // its load-more view layout with a progress indicator.
            TextView view = new TextView(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreStatus == LOAD_FAIL) {
                        mLoadMoreStatus = LOAD_DEFAULT;
                        notifyDataSetChanged();
                    }
                }
            });
            holder = new BaseViewHolder(view);
        } else {
            View view = viewOfType(viewType);
            detach(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder = new BaseViewHolder(view);
        }
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_ITEM) {
            convert(holder, mData.get(position - mHeaders.size()));
        } else if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore((TextView) holder.itemView);
        }
    }

    private void bindLoadMore(TextView view) {
        switch (mLoadMoreStatus) {
            case LOAD_FAIL:
                view.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                view.setText("没有更多了");
                break;
            default:
                view.setText("正在加载…");
                break;
        }
        if (mLoadMoreStatus == LOAD_DEFAULT) {
            mLoadMoreStatus = LOAD_LOADING;
            // asked after this layout pass, as the listener may change the data
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMoreRequested();
                    }
                }
            };
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                // Without a RecyclerView the request is still posted, through the row's view,
                // where the library calls the listener at once.
                view.post(request);
            }
        }
    }
}
