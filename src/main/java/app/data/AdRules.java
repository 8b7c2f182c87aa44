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
    public static int sessionLimit = 4;

    public static final ModelVideos sampleVideo2 = new ModelVideos(2);

    public static final VideoListHolder fallbackProvider = new VideoListHolder(2);

    public static boolean isValidCategory(int tab) {
        return AppHelper.isValidCategory(tab);
    }

    public static String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
