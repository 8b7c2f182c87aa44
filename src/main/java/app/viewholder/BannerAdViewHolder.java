package app.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;

public class BannerAdViewHolder extends RecyclerView.ViewHolder
{
    public AdView adView;

    public ViewGroup adContainer;
    /**
     * Each holder builds one AdView and sends one request when constructed, so a recycled holder
     * reuses its banner rather than making a new request.
     */
    public BannerAdViewHolder(View itemView)
    {
        super(itemView);
        Context context = itemView.getContext();

        adContainer = itemView.findViewById(R.id.layoutFbNativeContainer);
        // INVISIBLE rather than GONE, so the container keeps its layout space while it is still
        // empty.
        adContainer.setVisibility(View.INVISIBLE);

        adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.google_banner));
        adView.setAdSize(AdSize.d);
        adView.a(AppHelper.buildAdRequest());
        adView.setAdListener(new AdListener()
        {
            // Show the container only once the banner has loaded
            @Override
            public void d()
            {
                super.d();
                // The AdView is attached only here, so the container has no child views until this
                // callback runs. A later load replaces it rather than adding it a second time.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

}
