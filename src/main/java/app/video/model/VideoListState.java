/*
 * Plain holder pairing a video list with its source tab and loading-helper state.
 */
package app.video.model;

import java.util.ArrayList;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;

public class VideoListState {
	public int fromTab;
	public ArrayList<ModelVideos> videos;
	public ModelLoadingHelper loadingHelper;
}
