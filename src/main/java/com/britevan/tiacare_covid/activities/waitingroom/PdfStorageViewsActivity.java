/*
 * Displays a local PDF whose filesystem path arrives in the "pdf_file" intent extra, rendering the
 * whole file in a barteksc PDFView inside the activity's layout.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.britevan.tiacare_covid.R;

import java.io.File;

public class PdfStorageViewsActivity extends AppCompatActivity
{

    private PDFView pdfView;
    private String path;
    private File file;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_views);
        pdfView = findViewById(R.id.pdfviewers);
        if(getIntent().hasExtra("pdf_file")){
            path = getIntent().getStringExtra("pdf_file");
            Log.d("pdf_file", "pdf_file"+path);
        }

        // The extra is used as a plain file path rather than a content URI, so it must name a file
        // this app can read; load() then starts rendering it into pdfView.
        file = new File(path);
        pdfView.fromFile(file).load();

    }



}
