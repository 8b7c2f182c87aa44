/*
 * Holds shared type-2 filler items that mark ad slots in video and category lists, the list size
 * at which the first video ad goes, and a helper that keeps only a URL's last path segment.
 */
package app.data;

import app.video.model.VideoListHolder;
import pojo.ModelVideos;

/**
 * The filler items JsonModelParser puts between parsed items for ad cells, and where they go.
 */
public class AdRules {

    /**
     * The list size at which the first ad filler goes into a video list.
     */
    public static int firstAdIndex = 4;

    public static final ModelVideos adFillerVideo = new ModelVideos(2);

    public static final VideoListHolder adFillerCategory = new VideoListHolder(2);

    public static String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
