/*
 * Serializable holder of paging state for a list: a loading flag, an end-of-data flag, scroll
 * counters, the current page, and the query, ids and parameters of the request. The constructor
 * and resetPaging both set page to 0 and clear hasNoMore. resetPaging leaves every other field
 * unchanged, including isLoading and requestParams.
 */
package pojo;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;

public class ModelLoadingHelper implements Serializable {
    public boolean isLoading;
    public boolean hasNoMore = false;
    public int visibleThreshold = 2;
    public int lastVisibleItem;
    public int totalItemCount;
    public int page = 0;
    public RequestParams requestParams = null;
    public String query;
    public int otherUserId, categoryId;

    public ModelLoadingHelper() {
        resetPaging();
    }

    public void resetPaging() {
        this.page = 0;
        hasNoMore = false;
    }

    @Override
    public String toString() {
        // Omits query, categoryId and requestParams.
        return "ModelLoadingHelper{" +
                "isLoading=" + isLoading +
                ", hasNoMore=" + hasNoMore +
                ", visibleThreshold=" + visibleThreshold +
                ", lastVisibleItem=" + lastVisibleItem +
                ", totalItemCount=" + totalItemCount +
                ", page=" + page +
                ", otherUserId=" + otherUserId +
                '}';
    }
}
