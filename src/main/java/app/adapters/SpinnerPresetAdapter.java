/*
 * Spinner adapter for any SpinnerPreset subtype that shows each item's getName in the
 * view_spinner_item layout. It uses the same layout for the closed spinner and for each drop-down
 * row. It keeps its own reference to the item list, and getCount, getItem and both view methods
 * read that list directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.List;

public class SpinnerPresetAdapter<T extends SpinnerPreset> extends ArrayAdapter<T> {
    private Context context;
    private List<T> items;

    public SpinnerPresetAdapter(Context context, List<T> items) {
        super(context, R.layout.spinner_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        // A recycled view is reused and only its text is reset. A new view is inflated only when
        // none is offered, and the same steps are repeated in getView for the closed spinner.
        if (view == null) {
            LayoutInflater inflater= LayoutInflater.from(context);
            view=inflater.inflate(R.layout.view_spinner_item,null);
        }
        TextView txtView = view.findViewById(R.id.txtView);
        txtView.setText(items.get(i).getName());
        return view;
    }

    @Nullable
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater= LayoutInflater.from(context);
            view=inflater.inflate(R.layout.view_spinner_item,null);
        }
        TextView txtView = view.findViewById(R.id.txtView);
        txtView.setText(items.get(i).getName());
        return view;
    }
}
