/*
 * Lets the user pick one home screen from a list of radio buttons. The initially checked row is
 * the one whose id matches the home screen stored in SessionPrefs. Clicks update selectedPosition
 * and selectedScreen, which the caller then reads through getSelectedScreen.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Screen;

import app.session.SessionPrefs;

import java.util.ArrayList;

public class ScreenSelectAdapter extends RecyclerView.Adapter<ScreenSelectAdapter.ScreenViewHolder> {

    private ArrayList<Screen> screens;
    private Context context;
    /**
     * Index of the checked row, or -1 after the checked row is tapped again.
     */
    private int selectedPosition;
    /**
     * Only set when the selected row is bound or a row is clicked, so it is null until then.
     */
    private Screen selectedScreen;

    public ScreenSelectAdapter(ArrayList<Screen> screens, Context context) {
        this.screens = screens;
        this.context = context;
        selectedPosition = findSelectedPosition();
    }

    @Override
    public ScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_home_configuration, parent, false);
        return new ScreenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScreenViewHolder holder, final int position) {

        holder.radioButton.setText(screens.get(position).getName());
        if(position==selectedPosition){
            holder.radioButton.setChecked(true);
            // With a stored id matching screens[2], the row at position 2 is checked here and
            // screens[2] is recorded.
            selectedScreen=screens.get(position);
        }else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setOnClickListener(v -> {
            // Tapping the checked row unchecks it with no refresh. The result falls back to
            // screens[0] even though no row then shows as checked.
            if(position==selectedPosition){
                holder.radioButton.setChecked(false);
                selectedPosition=-1;
                selectedScreen=screens.get(0);
            }else {
                selectedPosition=position;
                selectedScreen=screens.get(position);
                // Rebinding every row unchecks the previously checked one and gives each row a
                // listener with the new selectedPosition.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    class ScreenViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        public ScreenViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radio_Screen);
        }
    }

    /**
     *
     * @return position of previously selected home screen
     */
    private int findSelectedPosition() {
        // Each screen id must be non-null, because equals is called on it.
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).getId().equals(SessionPrefs.getHomeScreen())) return i;
        }
        // With no match, or an empty list, the first row becomes the default.
        return 0;
    }

    public Screen getSelectedScreen() {
        return selectedScreen;
    }
}
