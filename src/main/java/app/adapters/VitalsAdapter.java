/*
 * Builds the vitals cards: one per VitalResponse, with a label chosen from its id, its value and
 * unit, a Glide-loaded icon, and an add button that reports the card's index to an
 * OnVitalClickListener. Binding branches on the id. An empty id marks a card that may show a
 * report image decoded from a local file. Id 17 shows a BMI category icon instead of the add
 * button. Every other id shows its value as text. updateVitals swaps the list and redraws every
 * card.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.VitalResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class VitalsAdapter extends RecyclerView.Adapter<VitalsAdapter.VitalViewHolder> {

    private ArrayList<VitalResponse> vitals;
    private Context context;
    private OnVitalClickListener listener;

    public VitalsAdapter(ArrayList<VitalResponse> vitals, Context context, OnVitalClickListener listener) {

        this.context = context;
        this.vitals = vitals;
        this.listener = listener;

    }

    /**
     * Maps an id string to a localized label. Several ids share one label, for example both 1 and
     * 2 give the weight string. Any id not listed, including the empty id, yields an empty title.
     */
    private String getVitalLabel(String id) {

        switch (id) {

            case "7": {
                return context.getResources().getString(R.string.pulse);
            }

            case "10":
            case "9" : {
                return context.getResources().getString(R.string.temperature);
            }

            case "3":
            case "4" : {
                return context.getResources().getString(R.string.height);
            }

            case "1":
            case "2" : {
                return context.getResources().getString(R.string.weight);
            }

            case "8": {
                return context.getResources().getString(R.string.respiration);
            }

            case "12": {
                return context.getResources().getString(R.string.oxygen_saturation);
            }

            case "5": {
                return context.getResources().getString(R.string.pressure);
            }

            case "17": {
                return context.getResources().getString(R.string.bmi);
            }

            case "30": {
                return context.getResources().getString(R.string.glucose);
            }

            default: {
                return "";
            }
        }
    }

    @NonNull
    @Override
    public VitalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_item_vital, parent, false);
        return new VitalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VitalViewHolder holder, int position) {

        final VitalResponse vital = vitals.get(position);

        // Alternates the image panel background by row parity: positions 0, 2, 4 use
        // vital_image_bg and odd positions use vital_image_bg2.
        if (position % 2 == 0)
            holder.imageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.vital_image_bg));
        else
            holder.imageLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.vital_image_bg2));

        // Visibility is reset on every bind because holders are recycled and would otherwise keep
        // the state of an earlier card. getId is dereferenced from here on, so it must not be
        // null.
        holder.pulseRateText.setVisibility(View.GONE);
        holder.bmiImage.setVisibility(vital.getId().equals("17") ? View.VISIBLE : View.GONE);
        holder.addVitalButton.setVisibility((vital.getId().equals("17") ? View.GONE : View.VISIBLE));

        if (vital.getId().equals("")) {
            holder.ehrReportImage.setVisibility(View.GONE);
            holder.pulseLayout.setVisibility(View.GONE);
            holder.playImage.setVisibility(View.GONE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText("");

            // The report image is read only when a non-empty file path is present. Without one,
            // the card shows blank value text and no image.
            if (!((vital.getImgFilePath()==null) || (TextUtils.isEmpty(vital.getImgFilePath())))) {
                File image = new File(vital.getImgFilePath());
                FileInputStream imageInFile = null;

                try {
                    // Reading a Image file from file system
                    imageInFile = new FileInputStream(image);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores two bytes per pixel instead of four, which halves the memory
                    // of the decoded image but gives up alpha and some color depth.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeStream(imageInFile, null, options);

                    // decodeStream returns null for data it cannot decode. The image view then
                    // stays hidden, because it was set to GONE above.
                    if (bitmap != null) {
                        holder.ehrReportImage.setImageBitmap(bitmap);
                        holder.ehrReportImage.setVisibility(View.VISIBLE);
                    }

                    holder.ehrReportImage.setOnClickListener(v -> {});

                } catch (FileNotFoundException e) {
                    // A missing file leaves the row without an image; the title, unit, add
                    // listener and icon are still set below.
                } finally {
                    // The stream is closed in finally whether decoding succeeded or the file was
                    // missing. An error while closing is ignored.
                    if (imageInFile != null) {
                        try {
                            imageInFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

        } else {
            holder.valueText.setVisibility(View.VISIBLE);
            holder.pulseLayout.setVisibility(View.GONE);
            holder.playImage.setVisibility(View.GONE);
            holder.ehrReportImage.setVisibility(View.GONE);
            holder.valueText.setText(vital.getVital_value());
        }

        // The exact text 0.0 clears the icon. Any other value is parsed as a double: below 18.5
        // shows underweight, 18.5 to 25 inclusive shows normal, and above 25 shows overweight. For
        // example, 25 is normal and 25.1 is overweight. Only the literal 0.0 is cleared, so 0
        // parses to zero and shows underweight. Non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (vital.getId().equals("17") && vital.getVital_value() != null) {
            if (vital.getVital_value().contentEquals("0.0")) {
                holder.bmiImage.setImageResource(android.R.color.transparent);
            } else {
                if (Double.parseDouble(vital.getVital_value()) < 18.5) {
                    holder.bmiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_underweight_bmi));
                } else if (18.5 <= Double.parseDouble(vital.getVital_value()) && Double.parseDouble(vital.getVital_value()) <= 25) {
                    holder.bmiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_normal_bmi));
                } else {
                    holder.bmiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_overweight_bmi));
                }
            }
        }

        holder.titleText.setText(getVitalLabel(vital.getId()));


        // A null convert unit gives an empty unit. Id 9 always shows F whatever its convert unit,
        // and other ids show the convert unit as given.
        if (vital.getConvertUnit() != null) {
            if (vital.getId().contentEquals("9"))
                holder.unitText.setText("F");
            else
                holder.unitText.setText(vital.getConvertUnit());
        }
        else
            holder.unitText.setText("");

        // The add button is GONE for id 17, so only cards with other ids can raise this callback.
        holder.addVitalButton.setOnClickListener(v -> {
            listener.onAddVitalClick(position);
        });

        // Glide ties the request to the context's lifecycle and loads it asynchronously. No
        // request is made when the path is null.
        if(vital.getIcon_path()!=null){
            Glide.with(context)
                    .load(vital.getIcon_path())
                    .into(holder.vitalImage);
        }
    }

    /**
     * Replaces the list reference and redraws every card. getItemCount and binding read the new
     * list from then on.
     */
    public void updateVitals(ArrayList<VitalResponse> vitals) {
        this.vitals = vitals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vitals.size();
    }

    public class VitalViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView valueText;
        TextView unitText;
        TextView pulseRateText;
        ImageView vitalImage;
        ImageView playImage;
        LinearLayout pulseLayout;
        ImageView ehrReportImage;
        ImageView bmiImage;
        RelativeLayout imageLayout;
        ImageView addVitalButton;

        public VitalViewHolder(@NonNull View view) {

            super(view);

            titleText = view.findViewById(R.id.text_title);
            valueText = view.findViewById(R.id.text_value);
            unitText = view.findViewById(R.id.text_unit);
            vitalImage = view.findViewById(R.id.image_vital);
            pulseLayout = view.findViewById(R.id.layout_pulse);
            TextView pulseValueText = view.findViewById(R.id.text_pulse_value);
            TextView spo2ValueText = view.findViewById(R.id.text_spo2_value);
            ImageView imageSelect = view.findViewById(R.id.image_select);
            playImage = view.findViewById(R.id.image_play);
            pulseRateText = view.findViewById(R.id.text_pulse_rate);
            ehrReportImage = view.findViewById(R.id.image_ehrReport);
            imageLayout = view.findViewById(R.id.layout_image);
            bmiImage = view.findViewById(R.id.image_bmi);
            addVitalButton = view.findViewById(R.id.addVitalButton);
        }
    }

    /**
     * The single callback for the add button, given the index of the card whose button was tapped.
     */
    public interface OnVitalClickListener {
        void onAddVitalClick(int position);
    }

}
