/*
 * Base for the app's table lists: each subclass supplies only cells(), the texts of one row. This
 * adapter puts those texts into a shared row layout with four cell views and a colour stripe. A
 * row shows as many cells as cells() returns, up to four, and hides the rest.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.List;

/**
 * A table row per ListData entry: a stripe in the row's colour, then up to four cells.
 */
public abstract class TabularAdapter extends RecyclerView.Adapter<TabularAdapter.MyViewHolder> {

    private List<ListData> list;

    TabularAdapter(List<ListData> list) {
        this.list = list;
    }

    /** The cells of one row, in column order. */
    abstract String[] cells(ListData data);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabular_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListData data = list.get(position);
        String[] cells = cells(data);
        // The loop runs over the four views, not the texts, so any texts beyond four are dropped.
        // Hidden cells are also cleared so a recycled row shows nothing old; for example, three
        // texts fill cells 1 to 3 and hide cell 4.
        for (int i = 0; i < holder.cells.length; i++) {
            holder.cells[i].setVisibility(i < cells.length ? View.VISIBLE : View.GONE);
            holder.cells[i].setText(i < cells.length ? cells[i] : null);
        }
        // getColor is used as a colour value, not as a resource id.
        holder.color.setBackgroundColor(data.getColor());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View color;
        TextView[] cells;

        MyViewHolder(View view) {
            super(view);
            color = view.findViewById(R.id.view_TabularListItem_Color);
            // The order here is the column order that cells() fills.
            cells = new TextView[]{
                    (TextView) view.findViewById(R.id.textView_TabularListItem_1),
                    (TextView) view.findViewById(R.id.textView_TabularListItem_2),
                    (TextView) view.findViewById(R.id.textView_TabularListItem_3),
                    (TextView) view.findViewById(R.id.textView_TabularListItem_4)};
        }
    }
}
