/*
 * Stand-in for the header grid that ServiceFragment imports as android.support.v4.widget.GridView: support library
 * 28.0.0 has no such class. Written for this project from its callers: an android.widget.GridView with one header
 * view across the first row (addHeaderView, getHeaderView). Item clicks report positions in the app's adapter.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class GridView extends android.widget.GridView {

    private ListView.FixedViewInfo mHeader;
    private ListAdapter mAdapter;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView.FixedViewInfo getHeaderView() {
        return mHeader;
    }

    public void addHeaderView(View view) {
        mHeader = new ListView(getContext()).new FixedViewInfo();
        mHeader.view = view;
        setAdapter(mAdapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Unlike android.widget.GridView, once a header has been added the adapter is wrapped, so
        // getAdapter() then returns the wrapper rather than the adapter passed in.
        super.setAdapter(mHeader == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Unlike android.widget.GridView, which passes the raw adapter position, this ignores taps
        // on the header row's cells and shifts every other position. With 3 columns, a tap at
        // position 4 reaches the listener as 1.
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            if (position >= headerCells()) {
                listener.onItemClick(parent, view, position - headerCells(), id);
            }
        });
    }

    /** The cells of the first row, which the header covers. */
    private int headerCells() {
        return mHeader == null ? 0 : Math.max(getNumColumns(), 1);
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            if (inner != null) {
                inner.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return headerCells() + (inner == null ? 0 : inner.getCount());
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : inner.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : inner.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && inner.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return inner == null ? 1 : inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return inner.getView(position - headerCells(), convertView, parent);
            }
            if (position > 0) {
                // The rest of the first row: as tall as the header, so that the next row starts under it.
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        View row = (View) mHeader.view.getParent();
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row == null ? 0 : row.getMeasuredHeight());
                    }
                };
            }
            if (mHeader.view.getParent() != null) {
                ((ViewGroup) mHeader.view.getParent()).removeView(mHeader.view);
            }
            FrameLayout row = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = GridView.this.getMeasuredWidth() - GridView.this.getPaddingLeft()
                            - GridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            row.addView(mHeader.view);
            return row;
        }
    }
}
