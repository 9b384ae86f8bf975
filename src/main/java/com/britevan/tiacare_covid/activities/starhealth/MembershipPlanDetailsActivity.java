/*
 * Shows the user's active membership plan and a sideways list of other plans fetched from the
 * server, and opens a plan's payment link with an ACTION_VIEW intent when it is tapped. onCreate
 * binds the views, then builds both adapters and the tap listener, then sends the request. That
 * order matters because the response callback attaches those adapters to the recyclers and fills
 * them, so they must already exist. The plans and links lists are shared between the network
 * callback and the click handlers, which index links by the tapped position. The first active plan
 * fills the header texts and supplies the features for the collapsible details list, while zero
 * active plans swaps in a placeholder layout.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.RecyclerItemTouchListener;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class MembershipPlanDetailsActivity extends BaseActivity {
    private TextView amountText, planLabelText, planNameText, descriptionText;
    private RecyclerView detailsRecycler, planRecycler;
    private ConstraintLayout planLayout, noActivePlanLayout;
    private ActivePlanDetailAdapter planAdapter;
    ImageView collapseButton, expandButton;
    RecyclerViewIndicator indicator;
    private PlanListAdapter linkAdapter;

    /**
     * plans holds the active plans from the latest response; links holds the other plans and is
     * indexed directly by the clicked row position.
     */
    private ArrayList<SubscriptionPlan> plans=new ArrayList<>();
    private ArrayList<SubscriptionPlan> links=new ArrayList<>();

    private ArrayList<String> features =new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_plan_details);
        setupToolbarTitle(getResources().getString(R.string.membership_plans));

        // initViews must run first because createImageFile adds its listener to planRecycler, and
        // createImageFile must run before clearSessionData because the response callback uses both
        // adapters.
        initViews();
        createImageFile();
        clearSessionData();

    }

    /**
     * Despite its name, this fetches the plans, sending the user, selected patient and
     * organization ids read from SessionPrefs. The loading dialog shown here is dismissed in both
     * the result and the error callbacks.
     */
    private void clearSessionData() {
        showLoadingDialog(this, "Please wait........");
        // Building Parameters
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("organization_id", SessionPrefs.getOrganizationId());

        ApiRepository.getInstance().fetchStarHealthForm(params, new ResponseCallback<SubscriptionPlan>() {
                    @Override
                    public void handleResult(SubscriptionPlan result) {
                        dismissProgress();

                        plans.clear();
                        plans.addAll(result.getActivePlans());

                        links.addAll(result.getOtherPlans());

                        // With zero active plans the placeholder is shown and the plan layout is
                        // hidden; nothing in this callback makes the plan layout visible again.
                        if(result.getActivePlans().size()==0){
                            noActivePlanLayout.setVisibility(View.VISIBLE);
                            planLayout.setVisibility(View.GONE);

                        }
                        if(plans.size()!=0){
                            // features is replaced by the first plan's list; with no active plans
                            // it keeps the empty list it was initialised with, so the details
                            // adapter receives an empty list.
                            features=plans.get(0).getFeatureList();
                            amountText.setText(plans.get(0).amount);
                            planLabelText.setText(plans.get(0).planLabel);
                            planNameText.setText(plans.get(0).planName);
                            descriptionText.setText(plans.get(0).planDescription);
                        }

                        // The adapters are attached only once the first response arrives, so both
                        // recyclers have no adapter until then; the indicator is bound after
                        // planRecycler gets its adapter.
                        detailsRecycler.setAdapter(planAdapter);
                        planAdapter.setItems(features);
                        planRecycler.setAdapter(linkAdapter);
                        indicator.setRecyclerView(planRecycler);
                        linkAdapter.setPlans(links);
                    }

                    @Override
                    public void handleUser(User user) {
                        // Inside the anonymous class, this is the ResponseCallback itself, not the
                        // activity.
                        CallbackUtils.handleUser(this, user);
                    }

                    @Override
                    public void handleError(String error) {
                        dismissProgress();
                        Toast.makeText(MembershipPlanDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                }

        );
    }

    /**
     * Despite its name, this builds the details adapter with an empty list, attaches the tap
     * listener to the plan list and creates the link adapter with an empty list; the real data is
     * supplied later by the response callback.
     */
    private void createImageFile() {
        planAdapter=new ActivePlanDetailAdapter(this,new ArrayList<>());

        // Tapping a plan opens its payment link, if it has one
        planRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), detailsRecycler, new RecyclerItemTouchListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // TextUtils.isEmpty is also true for null, so a plan without a payment link does
                // nothing on tap; the position is used as an index into links.
                if (!TextUtils.isEmpty(links.get(position).getPaymentLink())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).getPaymentLink()));
                                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press is handled exactly like a tap.
                if (!TextUtils.isEmpty(links.get(position).getPaymentLink())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).getPaymentLink()));
                                    startActivity(intent);
                }            }
        }));


        linkAdapter=new PlanListAdapter(this, new ArrayList<>(), new PlanListAdapter.PlanClickListener() {
            @Override
            public void onPlanSelected(int position) {
                if (!TextUtils.isEmpty(links.get(position).getPaymentLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).getPaymentLink()));
                    startActivity(intent);
                }
            }
        });

    }

    private void initViews() {
        amountText=findViewById(R.id.txt_amount);
        planLabelText=findViewById(R.id.txt_planLabel);
        planNameText=findViewById(R.id.txt_planName);
        descriptionText=findViewById(R.id.txtplan_description);
        ListView listView = findViewById(R.id.list_view);
        expandButton = findViewById(R.id.imgcomp);
        collapseButton = findViewById(R.id.imageup);
        detailsRecycler=findViewById(R.id.recyclerView);
        indicator=findViewById(R.id.anyViewIndicator2);
        noActivePlanLayout=findViewById(R.id.layout_noactiveplan);
        planLayout=findViewById(R.id.relativeLayout4);

        // The details list starts hidden, and the expand and collapse buttons swap visibility with
        // it.
        detailsRecycler.setHasFixedSize(true);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(this));
        planRecycler=findViewById(R.id.recyclerViewplan);
        // A horizontal grid with a span count of 1 lays the plans out in a single row that scrolls
        // sideways.
        planRecycler.setLayoutManager(new GridLayoutManager(this, 1,LinearLayoutManager.HORIZONTAL, false));
        planRecycler.setHasFixedSize(true);

        detailsRecycler.setVisibility(View.GONE);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsRecycler.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.GONE);
            }
        });
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {        detailsRecycler.setVisibility(View.GONE);
                collapseButton.setVisibility(View.GONE);
                expandButton.setVisibility(View.VISIBLE);
            }
        });
    }


}
