/*
 * Shows a member's appointments in a RecyclerView and routes each row's buttons to an
 * AppointmentActions callback. One adapter serves two list types. When the type equals
 * AppKeys.TYPE_HISTORY, rows offer repeat, follow-up, chat and payment; otherwise rows offer
 * reschedule, cancel, pay, join call, chat and the waiting room or intake. Each control's
 * visibility comes from string flags on MemberAppointment compared with "true", "false" or "0". A
 * java.util.Timer fires every second and posts refreshRunnable to the UI handler, which calls tick
 * on each holder in holdViewHolders to count down a call-on-hold time. The timer starts in the
 * constructor and on attach, and stops on detach.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.constants.AppKeys;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MemberAppointmentAdapter extends RecyclerView.Adapter<MemberAppointmentAdapter.AppointmentViewHolder> {
    private Context context;
    private AppointmentActions actions;
    private ArrayList<MemberAppointment> appointments;
    /**
     * Compared with AppKeys.TYPE_HISTORY in bind; any other value takes the upcoming-appointment
     * branch.
     */
    private String listType;
    /**
     * Holders currently showing an on-hold countdown. Bind adds to this list and the refresh
     * runnable walks it, so both lock on the list itself. Bind removes a holder and adds it again
     * only while its row is on hold.
     */
    private final ArrayList<AppointmentViewHolder> holdViewHolders = new ArrayList<>();
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * adapter; refreshRunnable must run there because tick changes views.
     */
    private Handler uiHandler = new Handler();
    /**
     * Null whenever no timer runs; startHoldTimer returns early while it is set, so at most one
     * timer exists at a time.
     */
    private Timer holdTimer;
    /**
     * Runs on the handler's thread, not on the Timer's background thread, so tick may touch the
     * views.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Update UI with the value of the hold variable
            synchronized (holdViewHolders) {
                for (AppointmentViewHolder holder : holdViewHolders) {
                    holder.tick();
                }
            }
        }
    };

    public MemberAppointmentAdapter(String type, Context context, ArrayList<MemberAppointment> appointments, AppointmentActions actions) {
        this.context = context;
        this.appointments = appointments;
        this.actions = actions;
        this.listType = type;
        startHoldTimer();
    }

    /**
     * Returns early when a timer already exists, so the constructor, onAttachedToRecyclerView and
     * the window listener can all call it without stacking timers. The first run comes one second
     * after the start, then one every second.
     */
    private void startHoldTimer() {
        if (holdTimer != null) {
            return;
        }
        holdTimer = new Timer();
        holdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only posts the runnable; all view work happens in refreshRunnable on the
                // handler's thread.
                uiHandler.post(refreshRunnable);
            }
        }, 1000, 1000);
    }

    /**
     * Cancels the timer and also drops any refresh that was posted but has not run yet, so no tick
     * follows a stop. With no timer, it only clears those pending posts.
     */
    private void stopHoldTimer() {
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        uiHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * The list leaves the window when its screen goes away, so the timer stops then and starts
     * again if the list comes back.
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startHoldTimer();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopHoldTimer();
        }
    };

    /**
     * Registers the window listener and starts the timer; while the timer already runs, the
     * listener's later start call does nothing.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(windowListener);
        startHoldTimer();
    }

    /**
     * Undoes both steps of onAttachedToRecyclerView, so neither the listener nor the timer
     * outlives the list.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        stopHoldTimer();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view holder for the appointment item
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_appointments, parent, false);
        return new AppointmentViewHolder(view);
    }

    /**
     * Resets every part of the row from the appointment, because a recycled holder keeps the
     * visibility, text and listeners of an earlier row. Order matters: shared fields and payment
     * flags are set first, then the history or upcoming branch overrides them. For example, a
     * history row always hides the call icon even when the earlier flag check showed it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        // Bind the appointment data to the appointment view holder

        synchronized (holdViewHolders) {
            // A recycled holder may still be counting down for its previous row; removing it first
            // keeps ticks from writing into a row that now shows a different appointment. It is
            // added back below only when this row is on hold.
            holdViewHolders.remove(holder);
        }
        // Get the appointment data for the current position
        MemberAppointment appointment = appointments.get(position);
        // For the US only, the doctor and specialty labels get different strings; elsewhere these
        // labels are left unchanged.
        if (AppUtils.getCountryCode().contentEquals("US")) {
            holder.doctorLabel.setText(R.string.prov_Name);
            holder.specialtyLabel.setText(R.string.specialty_);
        }
        holder.doctorName.setText(appointment.getDoctorName());
        holder.specialityText.setText(appointment.getSpeciality());
        holder.patientName.setText(appointment.getName());

        if (!TextUtils.isEmpty(appointment.getPatientpayablemessage())) {
            holder.payStatusText.setVisibility(View.VISIBLE);
            holder.payStatusText.setText(appointment.getPatientpayablemessage());
        } else {
            holder.payStatusText.setVisibility(View.GONE);
        }
        // A show_timeslot of "0" hides the time block and the reschedule button. The upcoming
        // branch repeats this check at its end because it may turn reschedule back on. The history
        // branch does not repeat it, so its follow-up button can still show.
        if (appointment.getShow_timeslot().contentEquals("0")) {
            holder.timeLayout.setVisibility(View.GONE);
            holder.rescheduleButton.setVisibility(View.GONE);
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
        }
        // Booking type "1" is a remote consult with the chat icon shown, and "2" is in person with
        // chat hidden. Any other value leaves the type label and chat icon as they were.
        if (appointment.getBookingType().contentEquals("1")) {
            if (AppUtils.getCountryCode().contentEquals("US")) {
                holder.typeLabel.setText("Tele/Video Consult");
            } else {
                holder.typeLabel.setText("Tele Consult");
            }
            holder.chatIcon.setVisibility(View.VISIBLE);
        } else if (appointment.getBookingType().contentEquals("2")) {
            holder.typeLabel.setText("In Person");
            holder.chatIcon.setVisibility(View.GONE);
        }

        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getStarDate(), "MM-dd-yyyy"));
        holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getStarDate(), "hh:mm a") + "-" + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getEndDate(), "hh:mm a"));

        // With a non-empty payment status, the pay button and the deadline text show unless the
        // status is "true". A patient payable of "false" then hides both anyway. For example,
        // status "false" with payable "false" hides them. An empty status hides both.
        if (!TextUtils.isEmpty(appointment.getPaymentStatus())) {
            holder.paymentButton.setVisibility(appointment.getPaymentStatus().contentEquals("true") ? View.GONE : View.VISIBLE);
            holder.payTimeText.setVisibility(appointment.getPaymentStatus().contentEquals("true") ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(appointment.getPatientPayable()) && appointment.getPatientPayable().contentEquals("false")) {
                holder.paymentButton.setVisibility(appointment.getPatientPayable().contentEquals("false") ? View.GONE : View.VISIBLE);
                holder.payTimeText.setVisibility(appointment.getPatientPayable().contentEquals("false") ? View.GONE : View.VISIBLE);
            }

            // The deadline uses the expiry time when one is given and the start time otherwise,
            // both shown as hh:mm a.
            if (!TextUtils.isEmpty(appointment.getExpiryTime())) {
                holder.payTimeText.setText(context.getString(R.string.mk_payment_before) + " " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getExpiryTime(), "hh:mm a"));
            } else {
                holder.payTimeText.setText(context.getString(R.string.mk_payment_before) + " " + AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getStartTime(), "hh:mm a"));
            }
        } else {
            holder.paymentButton.setVisibility(View.GONE);
            holder.payTimeText.setVisibility(View.GONE);
        }
        // A cancelled payment replaces the deadline text with the cancel message and the expiry
        // minutes, but leaves its visibility as set above.
        if (!TextUtils.isEmpty(appointment.getPaymentCancelled()) && appointment.getPaymentCancelled().contentEquals("true")) {
            holder.payTimeText.setText(context.getString(R.string.mk_appointment_cancel) + " " + appointment.getExpiryMinutes() + " minutes");
        }
        // The call and chat icons need both activeStatus and patientPayable to be non-empty. The
        // call icon needs the row paid, waiting-room status "false" and active status "true"; chat
        // needs paid and active. When patient payable is "false", the call icon needs only active
        // status, so an unpaid but active row still shows it.
        if (!TextUtils.isEmpty(appointment.getActiveStatus()) && !TextUtils.isEmpty(appointment.getPatientPayable())) {
            holder.callOnlineIcon.setVisibility(appointment.getPaymentStatus().contentEquals("true") && appointment.getGetWaitingRoomStatus().contentEquals("false") && appointment.getActiveStatus().contentEquals("true") ? View.VISIBLE : View.GONE);
            holder.chatIcon.setVisibility(appointment.getPaymentStatus().contentEquals("true") && appointment.getActiveStatus().contentEquals("true") ? View.VISIBLE : View.GONE);

            if (appointment.getPatientPayable().contentEquals("false")) {
                holder.callOnlineIcon.setVisibility(appointment.getPatientPayable().contentEquals("false") && appointment.getActiveStatus().contentEquals("true") ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.callOnlineIcon.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.GONE);
        }
        appointment.getShow_timeslot().contentEquals("0");
        // History rows hide the hold text, cancel button, call icon, deadline text and
        // waiting-room card; chat shows only when the broadcast id is not "0".
        if (listType.contentEquals(AppKeys.TYPE_HISTORY)) {
            holder.onHoldText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(appointment.getBroadcastId().contentEquals("0") ? View.GONE : View.VISIBLE);
            holder.callOnlineIcon.setVisibility(View.GONE);
            holder.payTimeText.setVisibility(View.GONE);
            holder.waitingRoomCard.setVisibility(View.GONE);

            // The deadline text was hidden just above; a cancelled payment shows it again with the
            // cancel message.
            if (!TextUtils.isEmpty(appointment.getPaymentCancelled()) && appointment.getPaymentCancelled().contentEquals("true")) {
                holder.payTimeText.setVisibility(View.VISIBLE);
                holder.payTimeText.setText(context.getString(R.string.mk_appointment_cancel) + " " + appointment.getExpiryMinutes() + " minutes");
            }

            if (!TextUtils.isEmpty(appointment.getRepeatStatus()) && appointment.getRepeatStatus().contentEquals("true")) {
                holder.repeatButton.setVisibility(View.VISIBLE);
                holder.repeatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onRepeatClick(position);
                    }
                });
            } else {
                holder.repeatButton.setVisibility(View.GONE);
            }

            // The text and red colour are reset on every bind because the upcoming branch reuses
            // this label for the supporting-member notice in blue.
            holder.cancelledLabel.setText(context.getResources().getString(R.string.appointment_cancelled));
            holder.cancelledLabel.setTextColor(ContextCompat.getColor(context, R.color.red_light));

            holder.cancelledLabel.setVisibility(!TextUtils.isEmpty(appointment.getIsCancelled()) && appointment.getIsCancelled().contentEquals("true") ? View.VISIBLE : View.GONE);

            Log.e("TAG", "getReschduled: " + appointment.getReschduled());
            holder.rescheduledLabel.setVisibility(appointment.getReschduled() != null && appointment.getReschduled().contentEquals("true") ? View.VISIBLE : View.GONE);
            // In history the reschedule button becomes the follow-up button, and its listener
            // calls onFollowUpClick instead of onRescheduleClick.
            holder.rescheduleButton.setText(context.getResources().getString(R.string.follow_up));

            if (!TextUtils.isEmpty(appointment.getFollowUpStatus()) && appointment.getFollowUpStatus().contentEquals("true")) {
                holder.rescheduleButton.setVisibility(View.VISIBLE);
                holder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onFollowUpClick(position);
                    }
                });
            } else {
                holder.rescheduleButton.setVisibility(View.GONE);
            }

            // These listeners are set whether or not the chat icon or pay button is visible,
            // replacing any listener from an earlier row.
            holder.chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actions.onChatClick(position);
                }
            });

            holder.paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actions.onPaymentClick(position);
                }
            });
        } else {
            // Supporting-member rows hide every action and show the cancelled label as a blue
            // notice. No listeners are set here, and the holder is not added to the countdown
            // list.
            if (!TextUtils.isEmpty(appointment.getSupportPerson()) && appointment.getSupportPerson().contentEquals("true")) {
                holder.repeatButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.rescheduleButton.setVisibility(View.GONE);
                holder.paymentButton.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
                holder.callOnlineIcon.setVisibility(View.GONE);
                holder.waitingRoomCard.setVisibility(View.GONE);
                holder.payTimeText.setVisibility(View.GONE);
                holder.cancelledLabel.setVisibility(View.VISIBLE);
                holder.cancelledLabel.setText(context.getResources().getString(R.string.added_as_supporting_member));
                holder.cancelledLabel.setTextColor(ContextCompat.getColor(context, R.color.blue_light));
            } else {
                holder.cancelledLabel.setVisibility(View.GONE);

                // Intake takes over the waiting-room card: the card shows only when intake and
                // payment are both "true", with the intake label and an icon sized 90 by 60
                // pixels. Otherwise the card shows when the row is paid and waiting-room status is
                // "true", and the label, icon and size go back to the defaults the holder saved.
                // This undoes an intake row the holder showed before.
                if (appointment.getGetIntakeStatus().contentEquals("true")) {
                    holder.waitingRoomCard.setVisibility(appointment.getGetIntakeStatus().contentEquals("true") && appointment.getPaymentStatus().contentEquals("true") ? View.VISIBLE : View.GONE);
                    holder.waitingRoomLabel.setText("Intake");
                    holder.waitingRoomIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.intake));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(90, 60);
                    holder.waitingRoomIcon.setLayoutParams(layoutParams);
                } else {
                    holder.waitingRoomCard.setVisibility(appointment.getPaymentStatus().contentEquals("true") && appointment.getGetWaitingRoomStatus().contentEquals("true") ? View.VISIBLE : View.GONE);
                    holder.waitingRoomLabel.setText(holder.waitingRoomDefaultText);
                    holder.waitingRoomIcon.setImageDrawable(holder.waitingRoomDefaultIcon);
                    holder.waitingRoomIcon.setLayoutParams(holder.waitingRoomDefaultParams);
                }

                holder.repeatButton.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(appointment.getRescheduleStatus()) && appointment.getRescheduleStatus().contentEquals("true")) {
                    holder.rescheduleButton.setVisibility(View.VISIBLE);
                    holder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actions.onRescheduleClick(position);
                        }
                    });
                } else {
                    holder.rescheduleButton.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(appointment.getCancelStatus()) && appointment.getCancelStatus().contentEquals("true")) {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actions.onCancelClick(position);
                        }
                    });
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                }

                holder.paymentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onPaymentClick(position);
                    }
                });

                holder.callOnlineIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onJoinCallClick(position);
                    }
                });

                holder.chatIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onChatClick(position);
                    }
                });

                // Stores the appointment's call settings in SessionPrefs before routing. The label
                // text picks the route: "Intake" calls onIntakeClick; otherwise a paid row calls
                // onJoinCallClick when active and onWaitingRoomClick when not. An unpaid row does
                // nothing.
                holder.waitingRoomCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SessionPrefs.setAllowCallsDuring(appointment.getAllow_calls_during());
                        SessionPrefs.setShowTimeSlot(appointment.getShow_timeslot());
                        Log.d("onClick:", "onClick:" + appointment.getAllow_calls_during());
                        if (holder.waitingRoomLabel.getText().toString().contentEquals("Intake")) {
                            actions.onIntakeClick(position);
                        } else {
                            if (appointment.getPaymentStatus().contentEquals("true")) {
                                if (appointment.getActiveStatus().contentEquals("true")) {
                                    actions.onJoinCallClick(position);
                                } else {
                                    actions.onWaitingRoomClick(position);
                                }
                            }
                        }
                    }
                });

                // A row is on hold when isCallInHold is "true" and the remaining time is not "0".
                // Only then does the holder keep the appointment that tick reads.
                if (appointment.getIsCallInHold().contentEquals("true") && !appointment.getRemainingTime().contentEquals("0")) {
                    holder.holdLabel.setVisibility(View.VISIBLE);
                    holder.onHoldText.setVisibility(View.VISIBLE);
                    holder.appointment = appointment;
                } else {
                    holder.holdLabel.setVisibility(View.GONE);
                    holder.onHoldText.setVisibility(View.GONE);
                }
                // A patient payable of "false" reuses the on-hold text for payment details, even
                // when the hold check just hid it.
                if (appointment.getPatientPayable().contentEquals("false")) {
                    holder.onHoldText.setVisibility(View.VISIBLE);
                    holder.onHoldText.setText(appointment.getPatientPayableDetails());
                }
                // Same test as the hold check above; contains keeps each holder in the list at
                // most once, so tick runs once per second per row.
                synchronized (holdViewHolders) {
                    if (appointment.getIsCallInHold().contentEquals("true") && !appointment.getRemainingTime().contentEquals("0")
                            && !holdViewHolders.contains(holder)) {
                        // Add ViewHolder to the array list to keep track of it
                        holdViewHolders.add(holder);
                    }
                }
            }
            if (appointment.getShow_timeslot().contentEquals("0")) {
                holder.timeLayout.setVisibility(View.GONE);
                holder.rescheduleButton.setVisibility(View.GONE);
            }
            // A paid row with patient payable "false" shows the payment details in the on-hold
            // text. This check sits outside the supporting-member test, so it applies to those
            // rows too.
            if (appointment.getPaymentStatus().contentEquals("true") && appointment.getPatientPayable().contentEquals("false")) {
                holder.onHoldText.setVisibility(View.VISIBLE);
                holder.onHoldText.setText(appointment.getPatientPayableDetails());
            }


        }


    }

    /**
     * Every row is rebound, and each rebind first takes its holder out of the countdown list, so
     * holds from the old list are dropped as rows redraw.
     */
    public void setAppointments(ArrayList<MemberAppointment> appointments) {
        this.appointments = appointments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Return the total number of items in the list
        return appointments.size();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        private TextView typeLabel, timeText, patientName, doctorName, specialityText, cancelledLabel, waitingRoomLabel, rescheduledLabel, dateText, repeatButton, cancelButton, rescheduleButton;
        private MaterialButton paymentButton;
        private LinearLayout timeLayout;
        private ImageView chatIcon, callOnlineIcon, waitingRoomIcon;
        private MaterialCardView waitingRoomCard;
        private TextView holdLabel, onHoldText;
        /**
         * Set by bind only for on-hold rows. tick reads and writes this model's remaining time, so
         * the countdown continues from the model's value after a rebind.
         */
        private MemberAppointment appointment;
        /**
         * Only the last value tick displayed; each tick starts from the model's remaining time,
         * not from this field.
         */
        private int remainingSeconds = 0;

        private TextView doctorLabel, specialtyLabel;

        private TextView payTimeText, payStatusText;

        /**
         * Captured from the freshly inflated layout before any bind, so bind can turn an intake
         * row back into a waiting-room row.
         */
        private CharSequence waitingRoomDefaultText;
        private Drawable waitingRoomDefaultIcon;
        private ViewGroup.LayoutParams waitingRoomDefaultParams;

        // Initialize the views in the view holder constructor
        public AppointmentViewHolder(View itemView) {
            super(itemView);
            doctorName = itemView.findViewById(R.id.txtDocName);
            patientName = itemView.findViewById(R.id.textName);
            timeText = itemView.findViewById(R.id.textTime);
            specialityText = itemView.findViewById(R.id.textSpeciality);
            dateText = itemView.findViewById(R.id.textDate);
            cancelledLabel = itemView.findViewById(R.id.txtCancelled);
            rescheduledLabel = itemView.findViewById(R.id.txtReschedulled);
            waitingRoomLabel = itemView.findViewById(R.id.txtwaintingRoom);
            waitingRoomIcon = itemView.findViewById(R.id.btnWaitingRoom);
            typeLabel = itemView.findViewById(R.id.txtType);
            callOnlineIcon = itemView.findViewById(R.id.imgCallOnline);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            rescheduleButton = itemView.findViewById(R.id.btnReSchedule);
            cancelButton = itemView.findViewById(R.id.btnCancel);
            LinearLayout layoutReset = itemView.findViewById(R.id.layoutReset);
            repeatButton = itemView.findViewById(R.id.btnRepeat);
            chatIcon = itemView.findViewById(R.id.imgChat);
            timeLayout = itemView.findViewById(R.id.layoutTime);
            doctorLabel = itemView.findViewById(R.id.txtDoc);
            specialtyLabel = itemView.findViewById(R.id.textSpec);
            payTimeText = itemView.findViewById(R.id.textPayTime);
            waitingRoomCard = itemView.findViewById(R.id.cardWaitingRoom);
            holdLabel = itemView.findViewById(R.id.txtViewHold);
            onHoldText = itemView.findViewById(R.id.txtViewOnHold);
            payStatusText = itemView.findViewById(R.id.txtPayStatus);
            waitingRoomDefaultText = waitingRoomLabel.getText();
            waitingRoomDefaultIcon = waitingRoomIcon.getDrawable();
            waitingRoomDefaultParams = waitingRoomIcon.getLayoutParams();
        }

        /**
         * Runs once per second on the handler's thread. A remaining time of "5" shows "On hold
         * 4sec" and stores "4" back in the model. At "0" or below the label is hidden, but the
         * holder stays in holdViewHolders until its next bind. Integer.valueOf throws
         * NumberFormatException if the remaining time is not a number.
         */
        public void tick() {
            // Count the remaining hold time down by one second and show it
            if (Integer.valueOf(appointment.getRemainingTime()) > 0) {
                remainingSeconds = Integer.valueOf(appointment.getRemainingTime()) - 1;
                holdLabel.setText("On hold " + remainingSeconds + "sec");
                appointment.setRemainingTime(String.valueOf(remainingSeconds));
                holdLabel.setVisibility(View.VISIBLE);
            } else {
                holdLabel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Implemented by the owner; each method gets the adapter position the row had when it was
     * bound.
     */
    public interface AppointmentActions {
        // Declare the action methods that the adapter can call
        void onRescheduleClick(int position);

        void onPaymentClick(int position);

        void onCancelClick(int position);

        void onRepeatClick(int position);

        void onChatClick(int position);

        void onJoinCallClick(int position);

        void onWaitingRoomClick(int position);

        void onFollowUpClick(int position);

        void onIntakeClick(int position);
    }
}
