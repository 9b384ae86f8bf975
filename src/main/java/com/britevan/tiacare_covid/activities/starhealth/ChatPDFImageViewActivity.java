/*
 * Shows one chat attachment full screen, either as a PDF or as an image, chosen by the boolean
 * extra isChatPDF and located by the filePath extra. Images go straight to Glide, which loads
 * filePath into a zoomable TouchImageView. PDFs are first fetched into a local File through
 * FileLoader and then rendered by PDFView with swipe, double-tap and link handling. Both paths
 * show the progress bar before loading, hide it again on success or failure, and leave only one of
 * the two views visible. The close button simply finishes the activity.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import java.io.File;

public class ChatPDFImageViewActivity extends BaseActivity {

    private PDFView pdfView;
    private MaterialButton btnClose;
    /**
     * Stays null when the filePath extra is absent. Both show methods pass it to their loaders as
     * it is.
     */
    private String filePath;
    private ProgressBar progressBar;
    private TouchImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pdfimage_view);

        pdfView = findViewById(R.id.pdfView);
        btnClose = findViewById(R.id.btnClose);
        progressBar = findViewById(R.id.progressBar);
        imageView = findViewById(R.id.imageViews);

        btnClose.setOnClickListener(view -> finish());

        if (getIntent().hasExtra("filePath"))
            filePath = getIntent().getStringExtra("filePath");

        // Only an explicit isChatPDF of true selects the PDF viewer. A missing extra reads as
        // false and goes to showImage.
        if (getIntent().hasExtra("isChatPDF") && getIntent().getBooleanExtra("isChatPDF", false))
            showPdf();
        else
            showImage();
    }

    private void showImage() {

        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);

        // Glide.with(this) ties the request to this activity's lifecycle, so the load is cleared
        // when the activity is destroyed.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(filePath);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide carry on with its normal handling, so it still places
                // the drawable into imageView. The listener only hides the spinner.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.d("filetypes1", "filetypes1" + filePath);
                progressBar.setVisibility(View.GONE);
                // Returning false here also leaves failure handling to Glide. The user sees only
                // the spinner disappear and no message.
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    private void showPdf() {

        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);

        // PDFView is given a File, so filePath is first resolved to one by FileLoader. All of the
        // rendering setup happens inside onLoad, once the file is available.
        fileloader.builder.FileLoadBuilder loadBuilder = fileloader.FileLoader.with(ChatPDFImageViewActivity.this);
        loadBuilder.load(filePath);
        loadBuilder.asFile(new fileloader.listener.FileRequestListener<File>() {
            @Override
            public void onLoad(fileloader.request.FileLoadRequest loadRequest, fileloader.response.FileResponse<File> loadResponse) {

                Log.d("starhealthsocket", "onLoad: ");
                // The spinner is hidden as soon as the file arrives, before PDFView starts
                // rendering.
                progressBar.setVisibility(View.GONE);

                Log.d("filetypes1", "filetypes1" + filePath);

                File mFile = loadResponse.getBody();
                PDFView.Configurator pdfConfigurator = pdfView
                        .fromFile(mFile);
                pdfConfigurator.password(null);
                // Page indices start at 0, so the first page is shown first, and with
                // swipeHorizontal(false) the pages scroll vertically.
                pdfConfigurator.defaultPage(0);
                pdfConfigurator.enableSwipe(true);
                pdfConfigurator.swipeHorizontal(false);
                pdfConfigurator.enableDoubletap(true);
                pdfConfigurator.onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                });

                // Runs once for each page that fails to render, so a document with several bad
                // pages can show several toasts.
                pdfConfigurator.onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        Log.d("starhealthsocket", "onPageError: ");
                        showCustomToast(getResources().getString(R.string.loading_error));
                    }
                });

                pdfConfigurator.onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Returning false does not consume the tap, which leaves it to PDFView's
                        // default handling.
                        return false;
                    }
                });

                pdfConfigurator.onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {

                    }
                });

                // Draws the PDF's annotations, such as comments and form fields, on the pages.
                pdfConfigurator.enableAnnotationRendering(true);

                // A link inside the document (no URI) jumps to its page. Links that contain
                // "http" and all other links alike are opened through an ACTION_VIEW intent on
                // the link's URI; the check only decides where the method returns. A link that no
                // app can open shows a toast.
                pdfConfigurator.linkHandler(new LinkHandler() {
                    @Override
                    public void handleLinkEvent(LinkTapEvent linkEvent) {

                        Log.e("TAG", "handleLinkEvent: " + linkEvent.getLink().getUri());
                        if (linkEvent.getLink().getUri() == null) {
                            // For example, a link with no URI and a destination index of 4 jumps
                            // to the fifth page. A link with neither a URI nor a page does
                            // nothing.
                            Integer destPage = linkEvent.getLink().getDestPageIdx();
                            if (destPage != null)
                                pdfView.jumpTo(destPage);
                            return;
                        }
                        try {
                            if (linkEvent.getLink().getUri().contains("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkEvent.getLink().getUri()));
                                startActivity(intent);
                                return;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkEvent.getLink().getUri()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ChatPDFImageViewActivity.this, "Unable to open link", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Nothing is rendered until load is called, so every option above has to be set
                // before this line.
                pdfConfigurator.load();


            }

            @Override
            public void onError(fileloader.request.FileLoadRequest loadRequest, Throwable e) {
                // On a failed fetch the spinner is hidden, but pdfView stays visible and empty and
                // no message is shown.
                Log.d("starhealthsocket", "onError: ");
                progressBar.setVisibility(View.GONE);
            }
        });

    }

}
