/*
 * Shows a patient's insurance entries in a RecyclerView. Each entry's priority id becomes a label
 * and its date of birth is reformatted before display, while every other field is copied to its
 * text view unchanged. Taps on the row, its delete button and its attachment button go to the
 * listener given at construction along with the bound position. setInsurances swaps the list and
 * rebinds all rows.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.InsuranceViewHolder> {

    /**
     * Held by reference and read by getItemCount and each bind, so it must be non-null.
     */
    private ArrayList<IntakeInsurance> insurances;
    private InsuranceActionListener listener;

    public InsuranceAdapter(ArrayList<IntakeInsurance> insurances, InsuranceActionListener listener) {
        this.insurances = insurances;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(InsuranceViewHolder holder, int position) {
        // The entry is fetched by the holder's current adapter position.
        IntakeInsurance insurance = insurances.get(holder.getAdapterPosition());

        // Priority ids map 1 to Primary, 2 to Secondary and 3 to Tertiary. Any other id leaves the
        // label empty. A switch on a null String throws NullPointerException, so every entry needs
        // a priority id.
        String priority = "";
        switch (insurance.getPriorityId()){
            case "1" : priority = "Primary"; break;
            case "2" : priority = "Secondary"; break;
            case "3" : priority = "Tertiary"; break;
        }

        holder.typeText.setText(priority);

        holder.planText.setText(insurance.getPlanName());
        holder.payerNameText.setText(insurance.getPayerName());
        holder.serviceTypeText.setText(insurance.getServiceName());
        holder.contractNumberText.setText(insurance.getContractNumber());
        holder.groupNumberText.setText(insurance.getGroupNumber());
        holder.subscribersNameText.setText(insurance.getSubscribersName());
        // An empty or null date of birth is shown as a single space and never reaches the
        // formatter. Any other value goes to AppUtils with input pattern yyyy-MM-dd and output
        // pattern MM-dd-yyyy, so year-month-day order becomes month-day-year.
        holder.dobText.setText(TextUtils.isEmpty(insurance.getDob())? " " : AppUtils.reformatDate("yyyy-MM-dd",insurance.getDob(),"MM-dd-yyyy"));

        // Three handlers are installed on every bind, replacing any left on a recycled holder from
        // an earlier row.
        holder.insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        holder.attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttachmentClick(position);
            }
        });
    }

    /**
     * Swaps the list reference and rebinds every row, and the previous list is no longer read.
     */
    public void setInsurances(ArrayList<IntakeInsurance> insurances) {
        this.insurances = insurances;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return insurances.size();
    }

    @Override
    public InsuranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_intake_insurance, parent, false);
        return new InsuranceViewHolder(view);
    }

    /**
     * Caches the row layout, two image buttons and eight text views so binds skip view lookups.
     */
    public class InsuranceViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout insuranceLayout;
        private final ImageButton deleteButton,attachmentButton;
        private final TextView typeText, planText, payerNameText, serviceTypeText, contractNumberText, groupNumberText, subscribersNameText, dobText;

        public InsuranceViewHolder(View itemView) {
            super(itemView);
            insuranceLayout = itemView.findViewById(R.id.insuranceLayout);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            attachmentButton = itemView.findViewById(R.id.attachmentButton);
            typeText = itemView.findViewById(R.id.type);
            planText = itemView.findViewById(R.id.plan);
            payerNameText = itemView.findViewById(R.id.payerName);
            serviceTypeText = itemView.findViewById(R.id.serviceTypeCode);
            contractNumberText = itemView.findViewById(R.id.contractNO);
            groupNumberText = itemView.findViewById(R.id.groupNo);
            subscribersNameText = itemView.findViewById(R.id.subscribersName);
            dobText = itemView.findViewById(R.id.dob);
        }
    }

    /**
     * Each callback receives the position the row had at bind time.
     */
    public interface InsuranceActionListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
        void onAttachmentClick(int position);
    }
}
