/*
 * Serializable holder for one video entry: its media paths, uploader, counters, orientation and
 * review flag. The only constructor takes viewType, so every instance carries one. All other
 * fields keep Java defaults (0, null, false) until assigned.
 */
package pojo;

import java.io.Serializable;

public class ModelVideos implements Serializable {

    public int videoId;
    public int recordId;
    public String title;
    public String description;
    public String userImage;
    public String thumb;
    public String videoPath;
    public int likeCount;
    public int downloads;
    public String userName;
    public int duration;
    public int userId;
    public int commentCount;
    public int viewCount;
    public int orientation;
    public boolean inReview = false;

    public int viewType;

    public ModelVideos(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Prints videoId under the label id and leaves out the user, count and review fields.
     */
    @Override
    public String toString() {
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
