/*
 * Binds a list of ModelVideos to detail rows or native ad rows, chosen by each item's viewType; a
 * detail row has a player, counters, a description and action buttons. Taps are turned into
 * positions and passed to the VideoActionListener the screen sets. The adapter acts on its own
 * only for the player calls on the play/pause area and for hashtag taps, which open
 * VideoListByTagsAndCat. Rows read shared adapter state: fromTab while a holder is built, loaded
 * and likedStore on every bind, and CustomApp's native ad pool when an ad row binds. An app-wide
 * refresh and setLoadedState both rebind every row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.CustomApp;
import app.data.AppHelper;
import app.data.FavoritesDatabase;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.belrerix.core.VideoListByTagsAndCat;
import com.apradanas.simplelinkabletext.Link;
import com.apradanas.simplelinkabletext.LinkableTextView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pojo.ModelVideos;

public class VideoDetailsAdapter extends ItemClickAdapter {

    /**
     * Every callback gets its position from the holder's g() at tap time, and none of them fires
     * while g() is NO_POSITION.
     */
    public interface VideoActionListener {
        void onPlayClicked(int position);

        /**
         * channelOrAppDownload is 1 from downloadLayout, 2 from shareLayout and 3 from
         * whatsAppShareLayout.
         */
        void onDownloadClicked(int position, int channelOrAppDownload);

        /**
         * The view passed in is likeLayout, the container that was tapped.
         */
        void onLikeClicked(int position, View likeStatusImage);

        void onBackClicked(int position);

        void onCommentClicked(int position);

        void onProfileClicked(int position);

        void onMenuClicked(int position);
    }

    public Context context;
    /**
     * Read by position on every bind and every type lookup; removeItem is the only method here
     * that changes it.
     */
    public ArrayList<ModelVideos> videos;
    /**
     * Read while each VideoViewHolder is constructed, so call setFromTab before holders are
     * created. Holders built earlier keep the profile and counter setup they were made with.
     */
    public int fromTab;
    /**
     * Null until setActionListener is called; every tap checks it, so taps before that are
     * dropped, except for the player calls in the play/pause handler.
     */
    public VideoActionListener actionListener;
    /**
     * Queried with each video's videoId on every bind to choose the like tint.
     */
    public FavoritesDatabase likedStore;
    /**
     * Stays false until setLoadedState is called; while it is false, populateVideo hides each
     * row's functionHolder.
     */
    public boolean loaded = false;
    public CustomApp.RefreshListener refreshListener;

    public VideoDetailsAdapter(Context context, ArrayList<ModelVideos> videos) {
        this.context = context;
        this.videos = videos;
        likedStore = new FavoritesDatabase(context);

        // Any app-wide refresh rebinds every item, which repaints like state and counts from
        // current data. The screen removes the listener when it is destroyed.
        CustomApp.getInstance().registerRefreshListener(refreshListener = new CustomApp.RefreshListener() {
            @Override
            public void onRefresh() {
                notifyDataSetChanged();
            }
        });
    }

    public void setFromTab(int fromTab) {
        this.fromTab = fromTab;
    }

    public void setActionListener(VideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The flag is set before the rebind so every populateVideo call in that pass shows
     * functionHolder; nothing here sets loaded back to false.
     */
    public void setLoadedState() {
        loaded = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A value of 1 makes onCreateViewHolder build a VideoViewHolder, and 2 an AdViewHolder.
        return videos.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_details, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_ads_admob_native_details_screen, parent, false);
            return new AdViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * The item leaves videos before e and a are called, so a receives the size after removal: with
     * 5 items, removing position 2 calls e(2) and then a(2, 4).
     */
    public void removeItem(int position) {
        videos.remove(position);
        e(position);
        a(position, videos.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's i() decides the cast: 1 fills a video row and 2 loads an ad; a holder with
        // any other value is left unbound.
        if (holder.i() == 1) {
            ((VideoViewHolder) holder).populateVideo(position);
        } else if (holder.i() == 2) {
            ((AdViewHolder) holder).loadAd(position);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public JZVideoPlayerStandard player;
        public View backButton, commentLayout, menuLayout;
        public ImageView profileImage, likeImage;
        public TextView userNameView, commentsCountView, downloadCountView;
        public LinkableTextView textView;
        public View downloadLayout, shareLayout, whatsAppShareLayout, likeLayout;
        /**
         * Holds the one hashtag Link built in the constructor, reused for every description this
         * holder shows.
         */
        public List<Link> links = new ArrayList<>();
        public TextView likeCountView;
        public View functionHolder, playPauseLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            player = itemView.findViewById(R.id.jzVideoPlayerDetails);
            playPauseLayout = itemView.findViewById(R.id.layoutPlayPause);
            functionHolder = itemView.findViewById(R.id.layoutFunctionHolder);
            userNameView = itemView.findViewById(R.id.txtUserNameDetails);
            profileImage = itemView.findViewById(R.id.imgUserDetails);
            commentLayout = itemView.findViewById(R.id.layoutCommentDetails);
            backButton = itemView.findViewById(R.id.imgBackDetails);
            menuLayout = itemView.findViewById(R.id.imgMenuDetails);
            commentsCountView = itemView.findViewById(R.id.txtCommentsCountDetails);
            downloadCountView = itemView.findViewById(R.id.txtDownloadCountDetails);
            downloadLayout = itemView.findViewById(R.id.btnDownloadDetails);
            shareLayout = itemView.findViewById(R.id.btnDownloadShareDetails);
            whatsAppShareLayout = itemView.findViewById(R.id.btnDownloadShareWhatsAppDetails);
            textView = itemView.findViewById(R.id.txtTitleAndDesc);
            likeLayout = itemView.findViewById(R.id.layoutLikeVideo);
            likeImage = itemView.findViewById(R.id.imgLikeVideo);
            likeCountView = itemView.findViewById(R.id.txtLikeCountDetails);

            // Hidden from creation, so a row shows no action bar before its first bind checks
            // loaded.
            functionHolder.setVisibility(View.GONE);


            playPauseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onPlayClicked(g());
                        }
                    }

                    // The player calls run whatever g() returned, so they still happen when the
                    // listener was skipped; b equal to 0 picks C() on this player, 3 picks the
                    // static G(), and any other value the static H().
                    if (player.b == 0) {
                        player.C();
                    } else if (player.b == 3) {
                        JZVideoPlayer.G();
                    } else {

                        JZVideoPlayer.H();

                    }
                }
            });


            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onCommentClicked(g());
                        }
                    }
                }
            });


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onBackClicked(g());
                        }
                    }
                }
            });
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onMenuClicked(g());
                        }
                    }
                }
            });

            // The three download-style buttons share one callback and differ only in the second
            // argument.
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onDownloadClicked(g(), 1);
                        }
                    }
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onDownloadClicked(g(), 2);
                        }
                    }
                }
            });
            whatsAppShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onDownloadClicked(g(), 3);
                        }
                    }
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onLikeClicked(g(), view);
                        }
                    }
                }
            });

            // The pattern matches a '#' followed by word characters, so in "sunny #Beach_trip,
            // nice" the link covers "#Beach_trip" and stops at the comma.
            Link link = new Link(Pattern.compile("(#\\w+)"));
            link.a(true);
            link.a(Link.TextStyle.ITALIC);
            link.a(new Link.a_2() {
                @Override
                public void a(String tag) {
                    // Strips every '#' from the tag and also sends a lower-cased copy for
                    // searching, so "#Beach_trip" becomes extra_tag "Beach_trip" and
                    // extra_tag_to_search "beach_trip", with from_tab 8.
                    Intent intent = new Intent(context, VideoListByTagsAndCat.class);
                    intent.putExtra("from_tab", 8);
                    intent.putExtra("extra_tag", tag.replaceAll("#", ""));
                    intent.putExtra("extra_tag_to_search", tag.replaceAll("#", "").toLowerCase());
                    context.startActivity(intent);
                }
            });

            links.add(link);

            // When both this check and the fromTab == 5 check pass, the second setOnClickListener
            // replaces the first listener, which behaves the same.
            if (!AppHelper.isProfileTab(fromTab)) {
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (g() != RecyclerView.NO_POSITION) {
                            if (actionListener != null) {
                                actionListener.onProfileClicked(g());
                            }
                        }
                    }
                });
            }

            // Tab 5 hides all three counters and always gets the profile click.
            if (VideoDetailsAdapter.this.fromTab == 5) {
                likeCountView.setVisibility(View.GONE);
                downloadCountView.setVisibility(View.GONE);
                commentsCountView.setVisibility(View.GONE);

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (g() != RecyclerView.NO_POSITION) {
                            if (actionListener != null) {
                                actionListener.onProfileClicked(g());
                            }
                        }
                    }
                });
            }
        }

        public final void populateVideo(int position) {
            ModelVideos video = videos.get(position);

            // Both branches set visibility, so each bind follows the current loaded value rather
            // than whatever the recycled row last showed.
            if (loaded) {
                functionHolder.setVisibility(View.VISIBLE);
            } else {
                functionHolder.setVisibility(View.GONE);
            }


            userNameView.setText("@" + video.userName);

            // The three counters are formatted on every bind, even for tab 5, where the
            // constructor has already hidden them.
            commentsCountView.setText(AppHelper.formatCompactNumber(video.commentCount));
            downloadCountView.setText(AppHelper.formatCompactNumber(video.downloads));
            likeCountView.setText(AppHelper.formatCompactNumber(video.likeCount));

            // The else branch must clear the tint, or a recycled holder would keep the previous
            // video's liked colour.
            if (likedStore.isFavorite(video.videoId)) {
                likeImage.setColorFilter(ContextCompat.getColor(context, R.color.selected_tab_color));
            } else {
                likeImage.clearColorFilter();
            }

            // TextUtils.isEmpty is true for null as well as "", so a missing description sets
            // empty text without running the link chain.
            if (!TextUtils.isEmpty(video.description)) {
                textView.a(video.description).a(links).a();
            } else {
                textView.a("");
            }

            player.setUpGif(video.videoPath, 0,
                    video.title);

            // player.g0 gets the thumbnail, and the thumb URL as its transition name, which is the
            // same name ExploreVideoAdapter gives that video's thumbnail view.
            Picasso.with(context).load(video.thumb).into(player.g0);

            // fit() resizes the avatar to profileImage's measured bounds, and the default avatar
            // drawable shows while it loads.
            Picasso.with(context).load(video.userImage).placeholder(
                    R.drawable.ic_avatar_details_screen)
                    .fit().into(profileImage);

            // support after L
            ViewCompat.setTransitionName(player.g0, video.thumb);

        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder keeps its own cache keyed by position, so an ad is reused only when this
         * same holder binds the same position again.
         */
        public SparseArray<UnifiedNativeAd> adCache = new SparseArray<>();
        public UnifiedNativeAdView adView;
        public MediaView mediaView;
        public ImageView iconView;
        public TextView headlineView, storeView, priceView, advertiserView;
        public RatingBar starsView;
        public Button callToActionButton;
        public View backButton;

        public AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            mediaView = view.findViewById(R.id.ad_media);

            iconView = view.findViewById(R.id.ad_icon);
            headlineView = view.findViewById(R.id.ad_headline);
            advertiserView = view.findViewById(R.id.ad_advertiser);
            starsView = view.findViewById(R.id.ad_stars);
            priceView = view.findViewById(R.id.ad_price);
            storeView = view.findViewById(R.id.ad_store);
            callToActionButton = view.findViewById(R.id.ad_call_to_action);
            // Registering the asset views with UnifiedNativeAdView lets the Google Mobile Ads SDK
            // tie them to the ad later passed to setNativeAd.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(headlineView);
            adView.setCallToActionView(callToActionButton);
            adView.setIconView(iconView);
            adView.setPriceView(priceView);
            adView.setStarRatingView(starsView);
            adView.setStoreView(storeView);
            adView.setAdvertiserView(advertiserView);

            // Hidden until an ad has been bound
            adView.setVisibility(View.INVISIBLE);

            backButton = view.findViewById(R.id.imgBackDetails);
            // Ad rows have their own back button, which is forwarded to onBackClicked just as a
            // video row's is.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (g() != RecyclerView.NO_POSITION) {
                        if (actionListener != null) {
                            actionListener.onBackClicked(g());
                        }
                    }
                }
            });
        }

        public final void loadAd(int position) {
            // There are three outcomes: ad-free hides the ad view, an empty CustomApp nativeAds
            // pool hides it too, and otherwise an ad comes from the cache or from getNativeAd.
            if (CustomApp.getInstance().adConfig.isAdFree()) {
                adView.setVisibility(View.INVISIBLE);
            } else if (!CustomApp.getInstance().nativeAds.isEmpty()) {
                UnifiedNativeAd nativeAd = null;

                // On the first bind of position 4 the cache misses, getNativeAd() supplies an ad
                // and it is stored under 4; a later bind of 4 on this holder reuses it. A null
                // result is stored as well, and because get then returns null, the next bind asks
                // getNativeAd() again.
                if (adCache.size() > 0 && adCache.get(position, null) != null) {
                    nativeAd = adCache.get(position);
                } else {
                    nativeAd = CustomApp.getInstance().getNativeAd();
                    adCache.put(position, nativeAd);
                }

                // Returning here leaves every view as the previous bind left it, which for a new
                // holder means the INVISIBLE adView set in the constructor.
                if (nativeAd == null) return;

                // Set the native ad's headline
                headlineView.setText(nativeAd.d());

                // Set the primary CTA.
                callToActionButton.setText(nativeAd.c());

                NativeAd.Image icon = nativeAd.e();

                // Each of the five optional values checked below follows one rule: null makes its
                // view INVISIBLE, keeping its space, and a value fills the view and makes it
                // VISIBLE, which undoes a hide left by an earlier ad on a recycled holder.
                if (icon == null) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setImageDrawable(icon.a());
                    iconView.setVisibility(View.VISIBLE);
                }

                if (nativeAd.g() == null) {
                    priceView.setVisibility(View.INVISIBLE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(nativeAd.g());
                }

                if (nativeAd.i() == null) {
                    storeView.setVisibility(View.INVISIBLE);
                } else {
                    storeView.setVisibility(View.VISIBLE);
                    storeView.setText(nativeAd.i());
                }

                if (nativeAd.h() == null) {
                    starsView.setVisibility(View.INVISIBLE);
                } else {
                    // h() is unboxed with floatValue() only after the null check, because
                    // setRating takes a float.
                    starsView.setRating(nativeAd.h().floatValue());
                    starsView.setVisibility(View.VISIBLE);
                }

                if (nativeAd.a() == null) {
                    advertiserView.setVisibility(View.INVISIBLE);
                } else {
                    advertiserView.setText(nativeAd.a());
                    advertiserView.setVisibility(View.VISIBLE);
                }

                adView.setNativeAd(nativeAd);

                // Make the ad view visible
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
