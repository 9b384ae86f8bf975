/*
 * Lists CountryCodes entries, with each row showing a country name and its code, and reports taps
 * to an OnCountryClickListener. Rows are inflated with the context passed to the constructor
 * rather than the parent's. Each bind fills the row from the list and attaches a click handler to
 * the row's LinearLayout. The listener gets an index into the same list, so the host can look up
 * the chosen entry there.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CountryCodes;

import java.util.ArrayList;

public class CountryCodesAdapter extends RecyclerView.Adapter<CountryCodesAdapter.CountryViewHolder> {

    private Context context;
    private ArrayList<CountryCodes> countries;
    private OnCountryClickListener listener;

    public CountryCodesAdapter(Context context, ArrayList<CountryCodes> countries, OnCountryClickListener listener) {

        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_item_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {

        CountryCodes countryCodes = countries.get(position);
        holder.countryText.setText(countryCodes.getName());
        holder.countryCodeText.setText(countryCodes.getCode());

        // The lambda captures the position argument of this bind, so the reported index is the one
        // the row had when it was last bound.
        holder.countryLayout.setOnClickListener(v -> listener.onCountryClick(position));

    }

    @Override
    public int getItemCount() {

        return countries.size();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout countryLayout;
        private TextView countryText;
        private TextView countryCodeText;

        public CountryViewHolder(@NonNull View view) {

            super(view);

            countryLayout = view.findViewById(R.id.linearLayout);
            countryText = view.findViewById(R.id.txtCountry);
            countryCodeText = view.findViewById(R.id.txtCountryCode);
        }
    }

    /**
     * Implemented by the host to receive the index of the tapped country in the adapter's list.
     */
    public interface OnCountryClickListener {
        void onCountryClick(int position);
    }
}
