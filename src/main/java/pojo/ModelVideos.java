package pojo;

import java.io.Serializable;

public class ModelVideos implements Serializable {

    public int videoId;
    public int recordId;
    public String title;
    public String description;
    public String category;
    public String thumb;
    public String videoPath;
    public int views;
    public int downloads;
    public String uploadDate;
    public int duration;
    public int fileSize;
    public int height;
    public int width;
    public int orientation;
    public boolean isSelected = false;

    public int viewType;

    /**
     * The only constructor, so viewType must be given; every other field stays at its default
     * until assigned.
     */
    public ModelVideos(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Prints videoId under the label "id" and leaves out several fields.
        return "ModelVideos{" +
                "id=" + videoId +
                ", title='" + title + '\'' +
                ", downloads=" + downloads +
                ", thumb='" + thumb + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", viewType=" + viewType +
                ", orientation=" + orientation +
                '}';
    }
}
