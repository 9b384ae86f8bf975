/*
 * Supplies medicine rows to a BaseAdapter-backed list, each showing a medicine name and a chemical
 * name, and forwards a tap on a row to the MedicineClickListener with that row's Medicine object.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Medicine;

import java.util.ArrayList;

public class MedicineAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<Medicine> medicines = new ArrayList<Medicine>();

    MedicineClickListener listener;

    public interface MedicineClickListener {
        void onMedicineClick(Medicine medicine);
    }

    public MedicineAdapter(Context context, ArrayList<Medicine> medicines, MedicineClickListener listener) {
        this.context = context;
        this.medicines = medicines;
        this.listener = listener;

    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setMedicines(ArrayList<Medicine> medicines) {
        this.medicines = medicines;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int i) {
        return medicines.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        // A fresh holder is made on each call and the child views are looked up again, because the
        // holder is never stored on the view. A recycled view is reused instead of being inflated.
        MedicineViewHolder holder = new MedicineViewHolder();

        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_medicine, null);
        }
        holder.containerLayout = view.findViewById(R.id.layout_medicine);
        holder.medicineName = view.findViewById(R.id.medicineName);
        holder.chemicalName = view.findViewById(R.id.chemicalName);

        final Medicine medicine = medicines.get(index);
        holder.medicineName.setText(medicine.getMedicineName());
        // A null or empty chemical name shows the fixed placeholder text instead.
        holder.chemicalName.setText(
                TextUtils.isEmpty(medicine.getChemicalName())
                        ? "Chemical Name NA"
                        : medicine.getChemicalName()
        );

        // The listener is reattached on every call, so a recycled view always reports the medicine
        // now at this index.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMedicineClick(medicine);

            }
        });

        return view;
    }

    static class MedicineViewHolder {
        LinearLayout containerLayout;
        TextView medicineName;
        TextView chemicalName;
    }

}
