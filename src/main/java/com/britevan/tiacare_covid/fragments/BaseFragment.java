/*
 * Base class for fragments that inflates the layout a subclass names through getLayoutResId and
 * provides shared helpers: a blocking please-wait dialog, a socket connection check, a
 * custom-layout toast and runtime permission requests. requestPermissionsIfNeeded starts a
 * permission request. The framework delivers the result to onRequestPermissionsResult with the
 * same requestCode, which forwards it to handlePermissionResult for subclasses to handle.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.socket.CallSocket;

import com.britevan.tiacare_covid.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;
    /**
     * Guard so that repeated showProgress calls create only one dialog until hideProgress runs.
     */
    private boolean progressShowing=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected abstract int getLayoutResId();

    public void showProgress(Context context){
        if (!progressShowing) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            progressDialog.show();
            // A non-cancelable dialog cannot be closed with the back key, so only hideProgress
            // closes it.
            progressDialog.setCancelable(false);
            progressShowing = true;
        }
    }

    public void hideProgress(){
        if(progressDialog!=null && progressShowing){
            progressDialog.dismiss();
            progressDialog = null;
            // Flips true back to false, so the next showProgress builds a new dialog.
            progressShowing = !progressShowing;
        }
    }

    /**
     * Returns true only if the socket is already connected; otherwise it starts a connect and
     * returns false at once, so false means an attempt was started, not that it finished.
     */
    public boolean checkConnection(){
        if (!CallSocket.isConnected()){
            CallSocket.connect();
            return false;
        }
        return true;
    }

    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_custom_toast,
                getView().findViewById(R.id.custom_toast_layout_id1));

        TextView text = layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        // Bottom-centred, raised 70 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Empty hook that subclasses override to act on the permission outcome.
     */
    protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    /**
     * Returns true only when every listed permission is already granted; otherwise it asks and
     * returns false, and the outcome comes later through handlePermissionResult.
     */
    public boolean requestPermissionsIfNeeded(String[] permissions, String message, int requestCode){
        final List<String> allPermissions = new ArrayList<>();
        for(int i=0; i<permissions.length;i++){
            final String permission = permissions[i];
            if(ContextCompat.checkSelfPermission(getActivity(),permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the loop stops here: the dialog shows and the method
                // returns false, so permissions later in the array are not checked in this call.
                // Tapping yes requests this permission plus any missing ones collected before it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setTitle(getActivity().getResources().getString(R.string.permission_title));
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        allPermissions.add(permission);
                        dialog.dismiss();
                        requestPermissions(allPermissions.toArray(new String[allPermissions.size()]), requestCode);
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return false;
                }
                allPermissions.add(permission);
            }
        }
        // Example: three permissions where only the second is missing and needs no rationale, so
        // only the second is requested.
        if(allPermissions.size()>0){
            requestPermissions(allPermissions.toArray(new String[allPermissions.size()]),requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(requestCode, permissions, grantResults);
    }
}
