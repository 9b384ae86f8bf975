/*
 * Hosts a Jitsi Meet conference view inside a fragment and forwards host lifecycle events and
 * activity results to JitsiMeetActivityDelegate. The view is created in onCreateView and disposed
 * in onDestroyView, and getJitsiView returns null outside that window.
 */
package com.britevan.tiacare_covid.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetView;

public class JitsiMeetFragment extends Fragment {

    private JitsiMeetView jitsiView;

    public JitsiMeetView getJitsiView() {
        return jitsiView;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        JitsiMeetActivityDelegate.onActivityResult(
                getActivity(), requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        jitsiView = new JitsiMeetView(getActivity());
        jitsiView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so touches are not consumed and still reach the conference view.
                return false;
            }
        });
        return jitsiView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the delegate is told only once the fragment has gone
        // through its own teardown.
        JitsiMeetActivityDelegate.onHostDestroy(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView frees the conference view while the fragment still
        // holds it, and nulling the field stops getJitsiView from returning a disposed view.
        if (jitsiView != null) {
            jitsiView.dispose();
            jitsiView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        JitsiMeetActivityDelegate.onHostResume(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
