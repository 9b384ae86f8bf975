/*
 * Lists invoices as expandable cards. Each row shows a coloured header with the service date and
 * type, and a lower card of charge, payment and balance amounts that a tap on the arrow opens or
 * closes. Rows always bind collapsed, so a card opened and then scrolled away comes back closed
 * when its holder is rebound. Colours, drawables and the inflater all come from the Context given
 * at construction, and setInvoices replaces the list and rebinds every row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class BillInvoiceAdapter extends RecyclerView.Adapter<BillInvoiceAdapter.InvoiceViewHolder> {

    /**
     * Used for colours, drawables and inflation, and held for as long as the adapter lives.
     */
    private Context context;
    private ArrayList<Invoice> invoices;

    /**
     * One flag serves every row. Arrow taps still update it, but whether a tap opens or closes a
     * card depends on that row's own card.
     */
    private Boolean collapsed = true;

    public BillInvoiceAdapter(Context context, ArrayList<Invoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        Invoice invoice = invoices.get(position);

        // Header colour alternates by parity: positions 0, 2 and 4 use left_button, while 1, 3 and
        // 5 use blue_dark.
        if(position % 2 ==0){
            holder.layoutTop.setBackgroundColor(context.getResources().getColor(R.color.left_button));

        }else{
            holder.layoutTop.setBackgroundColor(context.getResources().getColor(R.color.blue_dark));
        }
        // The stored service date is handed to AppUtils with input pattern yyyy-MM-dd and output
        // pattern dd MMM yyyy.
        holder.dateText.setText(AppUtils.reformatWithLocalZone("yyyy-MM-dd", invoice.getDateofservice(), "dd MMM yyyy"));
        holder.descriptionText.setText(invoice.getServicetype());
        holder.providerText.setText(invoice.getDoctorname());
        // Whatever each getter returns is concatenated after "$ " with no number formatting, so an
        // amount of 12.5 shows as "$ 12.5".
        holder.chargeText.setText("$ "+invoice.getTotalamount());
        holder.adjustableText.setText("$ "+invoice.getPatientpayableamount());
        holder.insurancePaymentText.setText("$ "+invoice.getInsurancepayment());
        holder.patientPaymentText.setText("$ "+invoice.getPaidamount());
        holder.totalBalanceText.setText("$ "+invoice.getBalanceamount());
        // The arrow and lower card are reset on every bind so a recycled holder does not carry
        // over the open state of the row it last showed.
        holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_white));
        holder.bottomCard.setVisibility(View.GONE);



        // The handler decides by this holder's own card and updates the adapter-wide flag.
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of this row's card chooses the next state. Anything other than
                // VISIBLE, including INVISIBLE, counts as closed, so a tap opens it.
                if(holder.bottomCard.getVisibility() != View.VISIBLE){
                    holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up_white));
                    holder.bottomCard.setVisibility(View.VISIBLE);
                    collapsed = false;
                }else{
                    holder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down_white));
                    holder.bottomCard.setVisibility(View.GONE);
                    collapsed= true;
                }

            }
        });




    }

    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored Context rather than the parent's. attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_detail_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    /**
     * Caches the lower card, header layout, arrow and eight text views per holder, so binds only
     * set values.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private CardView bottomCard;
        private RelativeLayout layoutTop;
        private TextView dateText, descriptionText, providerText, chargeText,adjustableText,
                insurancePaymentText, patientPaymentText, totalBalanceText;
        private ImageView arrowImage;

        public InvoiceViewHolder(View view) {
            super(view);


            layoutTop = view.findViewById(R.id.layouttop);
            dateText = view.findViewById(R.id.txtdate);
            arrowImage = view.findViewById(R.id.txtimg);
            descriptionText = view.findViewById(R.id.txtDescription);
            providerText = view.findViewById(R.id.txtprovider);
            chargeText = view.findViewById(R.id.txtcharge);
            adjustableText = view.findViewById(R.id.txtadjustable);
            insurancePaymentText = view.findViewById(R.id.txtinsurancepayment);
            patientPaymentText = view.findViewById(R.id.patientpayment);
            TextView insurancePendingText = view.findViewById(R.id.txtinsurancepending);
            totalBalanceText = view.findViewById(R.id.totalbalance);
            CardView topCard = view.findViewById(R.id.cardviewtop);
            bottomCard = view.findViewById(R.id.cardviewbottom);
        }
    }
}
