/*
 * Generic base for single-layout lists: a subclass supplies the layout id and a holder factory,
 * and each holder's bind fills one row. Every holder makes itself its row's click handler, turns a
 * tap into its current adapter position and calls selectItem. selectItem looks the item up and
 * passes it to the ItemSelectListener when one has been set.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {


    /**
     * The empty initial list is replaced by whatever the constructor receives.
     */
    private ArrayList<T> items = new ArrayList<>();
    private ItemSelectListener<T> listener;
    protected Context context;

    public BaseListAdapter(ArrayList<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public abstract BaseViewHolder createViewHolder(final View view);

    public void setOnItemSelectListener(final ItemSelectListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflates getLayoutId() into parent without attaching and hands the view to the subclass
        // factory.
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    public T getItem(final int position) {
        return items.get(position);
    }

    protected void selectItem(final int position) {
        // Without a listener a tap is ignored.
        if (listener != null) {
            listener.onItemSelected(getItem(position));
        }
    }

    public abstract int getLayoutId();

    public interface ItemSelectListener<T> {
        void onItemSelected(T model);
    }

    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public abstract void bind(T model, int position);

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            // NO_POSITION appears while the row is being removed or layout is pending; such taps
            // are dropped instead of reaching getItem.
            if (position != RecyclerView.NO_POSITION) {
                selectItem(position);
            }
        }
    }
}
