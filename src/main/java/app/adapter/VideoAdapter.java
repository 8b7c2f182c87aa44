/*
 * Drives a video feed that mixes three row types, read from each ModelVideos.viewType: video
 * cards, native ad cards and a loading row. VideoViewHolder reads fromTab in its constructor and
 * bindItem reads it on every bind, so setFromTab must be called before the list creates holders.
 * Ad rows draw ads from the app-wide pool in CustomApp, and each holder remembers which ad it
 * showed at each position. Constructing the adapter registers a listener on CustomApp, and taps on
 * video rows go to the inherited item listener.
 */
package app.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.CustomApp;

import app.viewholder.EmptyViewHolder;
import app.data.AppHelper;

import b.i.m.v;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ModelVideos;

import views.DynamicHeightNetworkImageView;

public class VideoAdapter extends ItemClickAdapter{

    private ArrayList<ModelVideos> videos;
    private Activity activity;

    private int fromTab;
    /**
     * Public and kept so that the same instance can later be passed for removal; every new adapter
     * registers a listener of its own.
     */
    public CustomApp.AdsLoadedListener adsLoadedListener;

    public void setFromTab(int fromTab) {
        this.fromTab = fromTab;
    }

    public VideoAdapter(Activity activity, ArrayList<ModelVideos> videos) {
        this.activity = activity;
        this.videos = videos;
        // Rebinds every row once ads arrive, so ad cells that were bound before any ad existed get
        // filled. The list's fragment removes the listener when its view is destroyed.
        CustomApp.getInstance().addAdsLoadedListener(adsLoadedListener = new CustomApp.AdsLoadedListener() {
            @Override
            public void onAdsLoaded() {
                VideoAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are typed by the model, so the list must contain only 1, 2 or 3 for
        // onCreateViewHolder to inflate something.
        return videos.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // 1: video, 2: native ad, 3: loading item
        if (viewType == 1){
            View v = LayoutInflater.from(activity).inflate(R.layout.list_item_video, parent, false);
            return new VideoViewHolder(v);
        }
        else if(viewType == 2){
            View v1 = LayoutInflater.from(activity).inflate(R.layout.list_item_ads_facebook_native_portrait, parent, false);
            return new AdViewHolder(v1);
        }
        else if (viewType == 3){
            View loading = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new EmptyViewHolder(loading);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Loading rows (type 3) have nothing to bind; only video and ad rows get data.
        if (holder.getItemViewType() == 1)
            ((VideoViewHolder) holder).bindItem(position);
        else if(holder.getItemViewType() == 2)
            ((AdViewHolder) holder).bindItem(position);
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder{

        DynamicHeightNetworkImageView thumbnail;
        ImageView userPic;
        TextView viewCountText;
        View viewCountLayout;
        View reviewLayout;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgThumbList);
            userPic = itemView.findViewById(R.id.imgUserPicList);
            viewCountText = itemView.findViewById(R.id.txtViewCountList);
            viewCountLayout = itemView.findViewById(R.id.layoutViewCount);
            reviewLayout = itemView.findViewById(R.id.layoutInReview);

            // Visibility is decided once, when the holder is created, from the value of fromTab at
            // that moment; bindItem does not revisit it.
            if (AppHelper.isProfileTab(fromTab))
                userPic.setVisibility(View.GONE);
            else
                userPic.setVisibility(View.VISIBLE);

            // Mode 5 hides the view count and always shows the user picture
            if (fromTab == 5){
                // This check runs after the profile-tab test, so for fromTab 5 the user picture is
                // visible even if that test hid it.
                viewCountLayout.setVisibility(View.GONE);
                userPic.setVisibility(View.VISIBLE);
            }
            else {
                viewCountLayout.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION){
                        if (listener != null){
                            listener.onItemClick(getAdapterPosition(), v);
                        }
                    }
                }
            });
        }

        private void bindItem(int position) {
            ModelVideos video = videos.get(position);

            // Set on every bind because a recycled holder may last have shown a video with a
            // different orientation.
            if(AppHelper.isProfileTab(fromTab))
                thumbnail.setAspectRatio(0.8f);
            else {
                if (video.orientation == 1)
                    thumbnail.setAspectRatio(0.7f);
                else
                    thumbnail.setAspectRatio(1.3f);
            }

            v.a(thumbnail, video.thumb);
            // The view count is shown in compact form.
            viewCountText.setText(AppHelper.formatCompactNumber(video.viewCount));

            // reviewLayout follows inReview and is set on every bind so recycled rows don't keep
            // a stale state.
            if (video.inReview)
                reviewLayout.setVisibility(View.VISIBLE);
            else
                reviewLayout.setVisibility(View.GONE);

            // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row
            // does not end up showing the previous video's image; the placeholder color is chosen
            // from the position.
            Picasso.with(activity).load(video.thumb).placeholder(AppHelper.getPlaceholderColor(position)).into(thumbnail);
            // fit() sizes the avatar to the measured view, and the avatar placeholder shows while
            // loading or if userImage cannot be loaded.
            Picasso.with(activity).load(video.userImage).placeholder(R.drawable.ic_avatar_list).fit().into(userPic);
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder{

        UnifiedNativeAdView adView;
        MediaView adMedia;
        ImageView adIcon;
        RatingBar adStars;
        TextView adStore;
        TextView adPrice;
        TextView adAdvertiser;
        Button adCallToAction;
        TextView adHeadline;

        // Ads already shown per position, so a rebind keeps the same ad
        SparseArray<UnifiedNativeAd> adCache = new SparseArray<>();

        /**
         * Registers each asset view with the UnifiedNativeAdView so the Mobile Ads SDK knows which
         * views hold the headline, media, icon and other fields, then hides the card until an ad
         * is bound.
         */
        AdViewHolder(View native_ad_view) {
            super(native_ad_view);

            adView = native_ad_view.findViewById(R.id.ad_view);
            adMedia = native_ad_view.findViewById(R.id.ad_media);
            adIcon =  native_ad_view.findViewById(R.id.ad_icon);
            adHeadline = native_ad_view.findViewById(R.id.ad_headline);
            adAdvertiser = native_ad_view.findViewById(R.id.ad_advertiser);
            adStars = native_ad_view.findViewById(R.id.ad_stars);
            adPrice = native_ad_view.findViewById(R.id.ad_price);
            adStore = native_ad_view.findViewById(R.id.ad_store);
            adCallToAction = native_ad_view.findViewById(R.id.ad_call_to_action);

            adView.setMediaView(adMedia);
            adView.setHeadlineView(adHeadline);
            adView.setCallToActionView(adCallToAction);
            adView.setIconView(adIcon);
            adView.setPriceView(adPrice);
            adView.setStarRatingView(adStars);
            adView.setStoreView(adStore);
            adView.setAdvertiserView(adAdvertiser);

            // INVISIBLE rather than GONE keeps the card's space in the layout, so rows don't shift
            // when an ad appears.
            adView.setVisibility(View.INVISIBLE);
        }

        /**
         * There are three outcomes: an ad-free configuration hides the card, and an empty
         * CustomApp.nativeAds pool hides it too. Otherwise the holder reuses the ad it cached for
         * this position, or takes one from getNativeAd and caches it.
         */
        private void bindItem(int position) {
            if (CustomApp.getInstance().adConfig.isAdFree()){
                adView.setVisibility(View.INVISIBLE);
            }
            else {
                if (!CustomApp.getInstance().nativeAds.isEmpty()){
                    UnifiedNativeAd adNative = null;
                    // The cache lives in this holder instance, so it only remembers ads this
                    // particular holder has shown. A null that getNativeAd returned and was cached
                    // is treated as absent by get(position, null), so the next bind for that
                    // position asks the pool again.
                    if (adCache.size() > 0 && adCache.get(position, null) != null){
                        adNative = adCache.get(position);
                    }
                    else {
                        adNative = CustomApp.getInstance().getNativeAd();
                        adCache.put(position, adNative);
                    }

                    if (adNative != null){
                        adHeadline.setText(adNative.d());

                        NativeAd.Image icon = adNative.e();
                        ImageView ivIcon = adIcon;
                        if (icon == null) {
                            ivIcon.setVisibility(View.INVISIBLE);
                        } else {
                            ivIcon.setImageDrawable(icon.a());
                            ivIcon.setVisibility(View.VISIBLE);
                        }

                        // Each optional field follows one pattern: null hides its view with
                        // INVISIBLE so the layout keeps its shape, and a value is written and its
                        // view shown. Every branch sets visibility, so a recycled card can't keep
                        // a field from an earlier ad.
                        if (adNative.g() == null) {
                            adPrice.setVisibility(View.INVISIBLE);
                        } else {
                            adPrice.setVisibility(View.VISIBLE);
                            adPrice.setText(adNative.g());
                        }

                        if (adNative.i() == null) {
                            adStore.setVisibility(View.INVISIBLE);
                        } else {
                            adStore.setVisibility(View.VISIBLE);
                            adStore.setText(adNative.i());
                        }

                        if (adNative.h() == null) {
                            adStars.setVisibility(View.INVISIBLE);
                        } else {
                            // RatingBar takes a float, hence the conversion from the boxed number.
                            adStars.setRating(adNative.h().floatValue());
                            adStars.setVisibility(View.VISIBLE);
                        }

                        if (adNative.a() == null) {
                            adAdvertiser.setVisibility(View.INVISIBLE);
                        } else {
                            adAdvertiser.setText(adNative.a());
                            adAdvertiser.setVisibility(View.VISIBLE);
                        }

                        TextView body = adCallToAction;
                        body.setText(adNative.c());

                        // The ad is attached only after every asset view is filled, and the card
                        // is made visible only then, so this method never shows a partly filled
                        // ad.
                        adView.setNativeAd(adNative);
                        adView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
