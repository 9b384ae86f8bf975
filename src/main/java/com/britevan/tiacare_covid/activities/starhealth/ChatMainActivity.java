/*
 * Shows a two-tab chat screen, with recent chats on the first tab and chat requests on the second,
 * plus a red badge on the second tab that shows the request count held by TiaPerpheralApp.
 * onCreate finds the views, connects the pager to the tabs and asks CallSocket to fetch chat
 * requests. After that, a broadcast receiver registered in onStart and removed in onStop refreshes
 * the bottom navigation and the badge when one of three actions arrives. The pager adapter and the
 * tab labels both treat position 0 as recent chats and position 1 as requests, so changing the
 * tabs means changing both places.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.fragments.ChatRequestsFragment;
import com.britevan.tiacare_covid.fragments.RecentChatFragment;

import app.session.SessionPrefs;
import app.socket.CallSocket;

public class ChatMainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * A new receiver is created on each onStart and handed to unregisterReceiver in onStop, so
     * onStop needs the instance that the matching onStart assigned.
     */
    private BroadcastReceiver receiver;

    /**
     * The adapter is set before the mediator is attached, because TabLayoutMediator.attach needs
     * the ViewPager2 to have an adapter already. attach then creates one tab per adapter item and
     * calls onConfigureTab with each position.
     */
    private void setupTabs() {
        viewPager.setAdapter(new ChatPagerAdapter(this));

        new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        switch (position) {
                            case 0:
                                tab.setText(getResources().getString(R.string.chat));
                                break;
                            case 1:
                                tab.setText(getResources().getString(R.string.chat_request));
                                // The request badge is driven by getChatRequestCount() twice: once by
                                // whether it is non-zero, and once by its value. refreshChatBadge
                                // repeats the same steps.
                                BadgeDrawable badge = tab.getOrCreateBadge();
                                badge.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                                // With a count of 0 the badge is hidden. With a count of 3 it is
                                // shown and reads 3.
                                badge.setVisible(TiaPerpheralApp.getInstance().getChatRequestCount() != 0);
                                badge.setNumber(TiaPerpheralApp.getInstance().getChatRequestCount());
                                break;
                        }
                    }
                }).attach();
    }

    private void findViews() {
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivityClass(DashBoardActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);

        findViews();
        setupTabs();
        setupToolbarTitle(getResources().getString(R.string.chat));
        setupBottomNavigation(3, true);

        // When SessionPrefs.isChatRqst() is true, the screen opens on the requests tab at position
        // 1. This runs after setupTabs, so the pager already has its two pages.
        if (SessionPrefs.isChatRqst()) {
            viewPager.setCurrentItem(1);
        }

        // The badge drawn in setupTabs uses whatever count TiaPerpheralApp holds at that moment.
        // It changes later only through refreshChatBadge.
        CallSocket.fetchChatRequestsFromDoctor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means badge updates are received whenever
        // the activity is started, including while it is paused.
        registerUpdateReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    /**
     * Provides the fragments for the two tabs. getItemCount must stay in step with the positions
     * that onConfigureTab labels in setupTabs.
     */
    private class ChatPagerAdapter extends FragmentStateAdapter {
        public ChatPagerAdapter(FragmentActivity fm) {
            super(fm);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new RecentChatFragment();
                case 1:
                    return new ChatRequestsFragment();
                // With an item count of 2, ViewPager2 asks only for positions 0 and 1. The default
                // branch exists so the method returns a fragment on every path.
                default:
                    return new RecentChatFragment();
            }
        }
    }

    private void registerUpdateReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("chat", "onReceive: " + intent.getAction());
                // Neither "com.britevan.rapidresponzcph.Services.socketconnected" nor "10339" has
                // a break, so all three actions fall through to the same two steps: reset the
                // bottom navigation and refresh the badge.
                switch (intent.getAction()) {
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                    case "10339":
                        Log.e("TAG", "onReceive: chat req in Chat");
                    case "10229":
                        setupBottomNavigation(3, false);

                        refreshChatBadge();

                        break;
                }
            }
        };
        // The filter must list the same three actions as the switch above, or the matching case
        // never runs.
        IntentFilter intentFilter = new IntentFilter("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10339");
        intentFilter.addAction("10229");
        // RECEIVER_NOT_EXPORTED means the receiver gets only broadcasts sent from inside this app.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Posts the update to the main looper with a 150 ms delay, so it runs on the UI thread
     * whichever thread calls it. The request count is read when the task runs, not when it is
     * posted. getTabAt(1) relies on the second tab that the attached mediator created.
     */
    public void refreshChatBadge() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BadgeDrawable badge = tabLayout.getTabAt(1).getOrCreateBadge();
                badge.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                badge.setVisible(TiaPerpheralApp.getInstance().getChatRequestCount() != 0);
                Log.e("TAG", "run: " + TiaPerpheralApp.getInstance().getChatRequestCount());
                badge.setNumber(TiaPerpheralApp.getInstance().getChatRequestCount());
            }
        }, 150);
    }
}
