package app.video.model;

import java.util.ArrayList;

import pojo.ModelVideos;

public class VideoListHolder {
	public int type;
	public String title;
	public String nextCursor;
	public ArrayList<ModelVideos> videos;
	public int nextPage;

	/**
	 * Only nextPage is set here. The other fields stay null or 0 until assigned.
	 */
	public VideoListHolder(int nextPage) {
		this.nextPage = nextPage;
	}
}
