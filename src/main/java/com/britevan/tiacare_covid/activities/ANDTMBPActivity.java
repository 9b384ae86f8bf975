/*
 * Screen for reaching a server at a typed address. Each tap on the button reads the IP and port
 * fields, builds a new ServerPingTask with them and the response text view, and executes it.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.britevan.tiacare_covid.R;

import java.util.concurrent.Semaphore;

public class ANDTMBPActivity extends AppCompatActivity {
    Button connectButton;
    TextView responseText;
    EditText ipEdit,portEdit;
    private Semaphore httpBlocker = new Semaphore(0);
    private Semaphore tcpBlocker = new Semaphore(0);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls below only resolve these ids once setContentView has inflated the
        // layout.
        setContentView(R.layout.activity_andtmbp);
        connectButton = findViewById(R.id.btn_ok);
        responseText = findViewById(R.id.responseTextView);
        ipEdit= findViewById(R.id.edit_IP);
        portEdit = findViewById(R.id.edit_port);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The port goes through Integer.parseInt, so an empty or non-numeric port creates
                // no task.
                try {
                    // Each click builds a new task, so every press starts its own run. The task
                    // gets responseText directly, so how a result is shown is up to
                    // ServerPingTask.
                    new ServerPingTask(ipEdit.getText().toString(),
                            Integer.parseInt(portEdit.getText().toString()),responseText)
                            .execute();
                } catch (NumberFormatException e) {
                    return;
                }
            }
        });
    }




}
