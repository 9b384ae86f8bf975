/*
 * Supplies ViewPager pages that each show one image loaded by Glide from a list of URLs, with a
 * progress spinner shown until the load ends. instantiateItem inflates a page, starts the Glide
 * request, attaches the page to the container and returns the page view itself as its key object.
 * isViewFromObject therefore compares by identity, and destroyItem removes that same view. The
 * page count follows the size of the URL list given at construction.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.britevan.tiacare_covid.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // Fetched once from the context and reused for every page that instantiateItem inflates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_image_pager, container, false);

        ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        ImageView imageView = itemView.findViewById(R.id.itemImageView);

        // The spinner is shown before the request starts, and the listener below hides it on both
        // outcomes.
        progressBar.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(imageUrls.get(position));

        RequestListener requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide carry on with its default handling, so a failed load
                // still reaches the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false here means Glide itself still sets the ready drawable into
                // imageView.
                return false;

            }
        };
        requestBuilder.listener(requestListener)
                .into(imageView);
        // ViewPager expects instantiateItem to attach the page itself, because the view was
        // inflated with attachToRoot false.
        container.addView(itemView);
        return itemView;
    }

    /**
     * The object is the page view returned by instantiateItem, so removing it detaches exactly
     * that page; the container is cast to ViewPager to reach removeView.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
