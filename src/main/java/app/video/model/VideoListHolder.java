package app.video.model;

import java.util.ArrayList;

import pojo.ModelVideos;

public class VideoListHolder {
	public int type;
	public String imageUrl;
	public String categoryName;
	public ArrayList<ModelVideos> videos;
	public int categoryId;

	/**
	 * Only type is set here. The other fields stay null or 0 until assigned.
	 */
	public VideoListHolder(int type) {
		this.type = type;
	}
}
