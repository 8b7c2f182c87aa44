/*
 * Shows explore categories as a list in which each category row holds a horizontal strip of that
 * category's videos, with BannerAdViewHolder rows mixed in according to each VideoListHolder's
 * type. Each ExploreCategoryViewHolder owns a videos list and one ExploreVideoAdapter built on
 * that same list, so rebinding a row refills the list and notifies the inner adapter instead of
 * creating a new one. A tap on a row's more area opens VideoListByTagsAndCat for that category. A
 * tap on a thumbnail caches the row's videos through AppHelper under 7 and opens VDODet at the
 * tapped index.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewholder.BannerAdViewHolder;
import app.data.AppHelper;
import app.video.model.VideoListHolder;

import com.belrerix.core.VDODet;
import com.belrerix.core.VideoListByTagsAndCat;
import com.ncrypt.fullscreen.video.status.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ModelVideos;

public class ExploreAdapter extends ItemClickAdapter {

    public Context context;
    public ArrayList<VideoListHolder> categories;

    public ExploreAdapter(Context context, ArrayList<VideoListHolder> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Values 1 and 2 are the two types onCreateViewHolder inflates: a category row and a
        // BannerAdViewHolder row.
        return categories.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_explore, parent, false);
            return new ExploreCategoryViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.facebook_ad_status_saver_grid, parent, false);
            return new BannerAdViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only a holder whose i() equals 1 is cast to ExploreCategoryViewHolder and filled; every
        // other holder is left as it was created.
        if (holder.i() == 1) {
            ((ExploreCategoryViewHolder) holder).populateCategory(position);
        }
    }

    public class ExploreCategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView titleView;
        public ImageView imageView;
        /**
         * This is the same ArrayList instance the inner ExploreVideoAdapter reads, so any change
         * here changes that adapter's data and must be followed by notifyDataSetChanged.
         */
        public ArrayList<ModelVideos> videos = new ArrayList<>();
        public ExploreVideoAdapter videoAdapter;
        public View moreLayout;

        public ExploreCategoryViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerViewExploreListItem);
            titleView = itemView.findViewById(R.id.txtCategoryNameExplore);
            imageView = itemView.findViewById(R.id.imgCategoryImageExplore);
            moreLayout = itemView.findViewById(R.id.layoutMoreExplore);

            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            horizontalLayoutManager.k(4);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            // Fixed size and disabled nested scrolling keep the inner horizontal strip from
            // resizing with its contents or joining the outer list's nested scroll.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            videoAdapter = new ExploreVideoAdapter(context, videos);
            recyclerView.setAdapter(videoAdapter);

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored while g() is NO_POSITION; otherwise the category at g()
                    // supplies the id and name for the list screen, with from_tab 7.
                    if (g() != RecyclerView.NO_POSITION) {
                        VideoListHolder category = categories.get(g());

                        Intent intent = new Intent(context, VideoListByTagsAndCat.class);
                        intent.putExtra("from_tab", 7);
                        intent.putExtra("extra_cat_id", category.categoryId);
                        intent.putExtra("extra_cat_name", category.categoryName);
                        context.startActivity(intent);
                    }
                }
            });

            videoAdapter.setListener(new ItemClickAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The guard checks the category row's g(), not the tapped thumbnail; position
                    // is the index within this row's videos and is passed on unchanged.
                    if (g() == RecyclerView.NO_POSITION) return;

                    // Stores the whole row list under 7, the same value sent as from_tab, before
                    // VDODet starts; a tap on the third thumbnail sends position 2 into that list.
                    AppHelper.cacheVideos(7, videos);

                    Intent intent = new Intent(context, VDODet.class);
                    intent.putExtra("position", position);
                    intent.putExtra("from_tab", 7);
                    context.startActivity(intent);
                }
            });
        }

        public final void populateCategory(int position) {
            VideoListHolder category = categories.get(position);

            titleView.setText(category.categoryName);

            Picasso.with(context).load(category.imageUrl).fit().placeholder(R.color.placeholder_default).into(imageView);

            // Clear then addAll replaces the contents in place because the inner adapter holds
            // this same list, so a recycled row shown for a new category drops the old videos
            // before the notify.
            videos.clear();
            videos.addAll(category.videos);
            videoAdapter.notifyDataSetChanged();
        }
    }
}
