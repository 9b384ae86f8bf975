/*
 * Shows a document from a URL full screen in a dialog, either as a paged PDF or as a zoomable
 * image. onCreateView inflates the layout into rootView. onActivityCreated runs afterwards: it
 * looks up the views in rootView, reads the URL and type from the arguments and picks a loader, so
 * the views and fields are ready before either loader uses them. A spinner appears when a load
 * starts, and the success or failure callback of Glide or FileLoader hides it. onResume stretches
 * the dialog window to fill the screen.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import fileloader.FileLoader;
import fileloader.builder.FileLoadBuilder;
import fileloader.listener.FileRequestListener;
import fileloader.request.FileLoadRequest;
import fileloader.response.FileResponse;

import java.io.File;

public class PdfViewerFragment extends DialogFragment {
    private MaterialButton closeButton;
    private PDFView pdfView;
    private TouchImageView imageView;
    private String url;
    private String documentType;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Public no-argument constructor for the system to use when it recreates the fragment; the URL
     * and type then come back from the saved arguments.
     */
    public PdfViewerFragment() {
    }
    /**
     * The URL and type go into the arguments Bundle so they survive fragment recreation.
     */
    public PdfViewerFragment(String url, String documentType) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("documentType", documentType);
        setArguments(args);
    }
    /**
     * Shows the image view, hides the PDF view and has Glide fetch the URL straight into the image
     * view. Both listener methods only hide the spinner and return false, so Glide still delivers
     * the drawable, or handles the failure, on the target as usual.
     */
    private void loadImage(){
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        RequestBuilder<Drawable> requestBuilder= Glide.with(this)
                .load(url);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        requestBuilder.into(imageView);
    }
    /**
     * Downloads the URL to a local file with FileLoader, then renders that file in the PDF view.
     * The download needs the activity as its context, so without one the method returns after the
     * visibility changes and makes no request.
     */
    private void loadPdf(){
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        if(getActivity()==null){
            return;
        }
        FileLoadBuilder loadBuilder = FileLoader.with(getActivity());
        loadBuilder.load(url);
        loadBuilder.asFile(new FileRequestListener<File>() {
            @Override
            public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                Log.d("viewersocket", "onLoad: ");
                progressBar.setVisibility(View.GONE);
                // The response body is the downloaded file. The configurator made from it collects
                // the settings below, and none of them take effect until load() is called at the
                // end.
                File file = response.getBody();
                // Create a configurator
                PDFView.Configurator configurator = pdfView.fromFile(file);
// Now you can configure the viewer
                configurator.password((String) null);
                // Opens at the first page (index 0) and moves between pages by vertical swipes;
                // the null password above opens a file that has none.
                configurator.defaultPage(0);
                configurator.enableSwipe(true);
                configurator.swipeHorizontal(false);
                configurator.enableDoubletap(true);
                // The draw, render, page and tap hooks below only log or do nothing; onTap returns
                // false, so the tap is not reported as handled.
                configurator.onDraw((Canvas canvas, float pageWidth, float pageHeight, int displayedPage) -> {

                }) ;
                configurator.onPageError((int page, Throwable t) -> {

                    Log.d("viewersocket", "onPageError: ");
                });
                configurator.onPageChange((int page, int pageCount) -> {
                    Log.d("viewersocket", "onPageChanged: ");

                });
                configurator.onTap((MotionEvent e) -> {
                    return false;
                });
                configurator.onRender((int pages) -> {

                });
                configurator.enableAnnotationRendering(true);
                // Called for taps on links in the document; a null URI still reaches the log line,
                // where it prints as the text "null", before the null check.
                configurator.linkHandler(event -> {
                    Log.e("TAG", "handleLinkEvent: "+event.getLink().getUri() );
                    // A link inside the document (no URI) jumps to its page. Both other branches
                    // open the link with ACTION_VIEW; if no installed app handles the URI, a
                    // toast says so.
                    if (event.getLink().getUri() == null) {
                        Integer destPage = event.getLink().getDestPageIdx();
                        // A null destination index leaves the current page as it is.
                        if (destPage != null)
                            pdfView.jumpTo(destPage);
                        return;
                    }
                    try {
                        if (event.getLink().getUri().contains("http")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLink().getUri()));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLink().getUri()));
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "Unable to open link", Toast.LENGTH_LONG).show();
                    }
                });


                configurator.load();

            }

            @Override
            public void onError(FileLoadRequest request, Throwable e) {
                // A failed download only hides the spinner; no message is shown.
                Log.d("viewersocket", "onError: ");
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pdfView = rootView.findViewById(R.id.pdfView);
        closeButton=rootView.findViewById(R.id.btnClose);
        progressBar=rootView.findViewById(R.id.progressBar);
        imageView=rootView.findViewById(R.id.imageViews);
        closeButton.setOnClickListener(view -> dismiss());
        url = getArguments().getString("url");
        documentType = getArguments().getString("documentType");
        if(documentType.contentEquals("ChatPDF"))
        {
          loadPdf();
        }
        else
            loadImage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pdf_view, container, false);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog has been created, so its window can be sized here to fill the
        // screen in both directions.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
