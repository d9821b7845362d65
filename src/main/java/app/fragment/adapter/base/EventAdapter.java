/*
 * Adapts a list to a RecyclerView where every row uses the same layout and all per-row logic lives
 * in the caller's bind block. onCreateViewHolder inflates a bare holder, and onBindViewHolder
 * passes the row view, its position and its item to the block. The list is held by reference, so
 * getData returns the live list and setData or removeItem change what is shown.
 */
package app.fragment.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The app's one list adapter: each row inflates the item layout and is bound by the caller's block
 * (item view, position, item).
 */
public class EventAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int layoutId;
    private List<T> data;
    private final Function3<View, Integer, T, Unit> bind;

    public EventAdapter(Context context, int layoutId, List<T> data, Function3<View, Integer, T, Unit> bind) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
        this.bind = bind;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The list must be mutable. Rows below keep the position they were bound with, because
     * notifyItemRemoved moves them without rebinding.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the row view
        // is all a holder needs here.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind.invoke(holder.itemView, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }
}
