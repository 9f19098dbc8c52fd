// A small stand-in for the TrustyGrid sticky grid headers (com.trustyapp.gridheaders) written for
// this project, only the members the project calls.
package com.trustyapp.gridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that starts every section of a TrustyGridSimpleAdapter on a new row, under a header
 * as wide as the grid. The header takes the first cell of its row and is drawn across the empty
 * cells after it; the last row of a section is filled up with empty cells. Headers and empty
 * cells are not clickable; item clicks report the position in the wrapped adapter. Headers scroll
 * with the items.
 */
public class TrustyGridGridView extends GridView {
    private static final int POSITION_FILLER = -1;
    private static final int POSITION_HEADER = -2;

    private int requestedColumns;
    private SectionAdapter sectionAdapter;

    public TrustyGridGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * The stand-in's headers always scroll with the items, which is what false asks for; it has no
     * sticky mode, so true changes nothing either.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof TrustyGridSimpleAdapter) {
            sectionAdapter = new SectionAdapter((TrustyGridSimpleAdapter) adapter);
            super.setAdapter(sectionAdapter);
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int original = sectionAdapter == null ? position : sectionAdapter.original(position);
                listener.onItemClick(parent, view, original, id);
            }
        });
    }

    private int columns() {
        int n = requestedColumns > 0 ? requestedColumns : getNumColumns();
        return Math.max(1, n);
    }

    /**
     * The wrapped adapter's items with header cells and empty cells laid in between.
     */
    private class SectionAdapter extends BaseAdapter {
        private final TrustyGridSimpleAdapter adapter;
        /** For each grid cell: the item position, POSITION_HEADER or POSITION_FILLER. */
        private final List<Integer> cells = new ArrayList<>();
        /** For each grid cell: the first item position of its section. */
        private final List<Integer> sections = new ArrayList<>();
        /** Last view handed out, whose height the empty cells after it copy. */
        private View lastView;

        SectionAdapter(TrustyGridSimpleAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        private void build() {
            cells.clear();
            sections.clear();
            int columns = columns();
            int count = adapter.getCount();
            int i = 0;
            while (i < count) {
                int first = i;
                long id = adapter.getHeaderId(i);
                add(POSITION_HEADER, first);
                for (int c = 1; c < columns; c++) {
                    add(POSITION_FILLER, first);
                }
                int inRow = 0;
                while (i < count && adapter.getHeaderId(i) == id) {
                    add(i, first);
                    inRow = (inRow + 1) % columns;
                    i++;
                }
                while (inRow != 0) {
                    add(POSITION_FILLER, first);
                    inRow = (inRow + 1) % columns;
                }
            }
        }

        private void add(int cell, int section) {
            cells.add(cell);
            sections.add(section);
        }

        int original(int position) {
            return position >= 0 && position < cells.size() ? cells.get(position) : POSITION_FILLER;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int p = cells.get(position);
            return p >= 0 ? adapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = cells.get(position);
            return p >= 0 ? adapter.getItemId(p) : p;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0 && adapter.isEnabled(cells.get(position));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int p = cells.get(position);
            if (p == POSITION_HEADER) {
                return adapter.getViewTypeCount();
            }
            if (p == POSITION_FILLER) {
                return adapter.getViewTypeCount() + 1;
            }
            return adapter.getItemViewType(p);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = cells.get(position);
            View view;
            if (p == POSITION_HEADER) {
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = adapter.getHeaderView(sections.get(position), old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                view = cell;
            } else if (p == POSITION_FILLER) {
                FillerCell cell = convertView instanceof FillerCell ? (FillerCell) convertView
                        : new FillerCell(getContext());
                cell.reference = lastView;
                view = cell;
            } else {
                view = adapter.getView(p, convertView, parent);
            }
            lastView = view;
            return view;
        }
    }

    /**
     * Holds a header and measures itself as wide as the grid's content area.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = TrustyGridGridView.this.getWidth() - TrustyGridGridView.this.getPaddingLeft()
                    - TrustyGridGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * An empty cell as high as the cell before it in the same row, so rows keep their height.
     */
    private static class FillerCell extends View {
        View reference;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = reference != null ? reference.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
