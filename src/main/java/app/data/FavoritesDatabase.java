/*
 * Keeps a local SQLite list of favorite videos in a single table named favorites, storing enough
 * of each ModelVideos to rebuild it offline. The first instance opens the database into a static
 * field, and every later instance and method uses that shared handle. Rows are added by
 * insertFavorite, checked by isFavorite, deleted by removeFavorite and read back by getFavorites,
 * newest first. Orientation is stored as 1 or 0 and rebuilt as 1 or 2 on read.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pojo.ModelVideos;

public class FavoritesDatabase extends SQLiteOpenHelper {

    /**
     * Shared by all instances and set only once, by whichever constructor runs first; every query
     * and write goes through it, so no method works before one instance has been built.
     */
    public static SQLiteDatabase database;

    /**
     * Opens the "videos_new" database at schema version 1, which is what triggers onCreate on
     * first use.
     */
    public FavoritesDatabase(Context context) {
        super(context, "videos_new", null, 1);
        if (database == null) {
            database = getReadableDatabase();
        }
    }

    /**
     * The numeric id column is assigned by SQLite; the ignore conflict rule applies to constraint
     * conflicts such as on that id.
     */
    public void insertFavorite(ModelVideos video) {
        ContentValues cv = new ContentValues();
        cv.put("video_id", video.videoId);
        // Any orientation other than 1 is stored as 0, so values like 0, 2 or 5 all read back as 2
        // in getFavorites.
        cv.put("orientation", (video.orientation == 1 ? 1 : 0));
        cv.put("video_DESC", video.description);
        cv.put("user_id", video.userId);
        cv.put("userName", video.userName);
        cv.put("userThumb", video.userImage);
        cv.put("thumb_image", video.thumb);
        cv.put("video_path", video.videoPath);

        database.insertWithOnConflict("favorites", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns true when at least one row has this video_id; the cursor is closed on both paths.
     */
    public boolean isFavorite(int videoId) {
        String sql = "Select * from favorites where video_id = " + videoId;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Deletes every row with this video_id, so duplicates are removed together.
     */
    public void removeFavorite(int videoId) {
        database.delete("favorites", "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE favorites(id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER" +
                " , orientation INTEGER , video_DESC TEXT , user_id INTEGER , userName TEXT , userThumb TEXT , thumb_image TEXT , video_path TEXT " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        database.execSQL("DROP TABLE IF EXISTS favorites");
    }

    /**
     * Builds a list of favorites, highest id first, so the most recently inserted row comes first.
     */
    public ArrayList<ModelVideos> getFavorites() {
        ArrayList<ModelVideos> videos = new ArrayList<>();
        String selectQuery = "SELECT  * FROM favorites ORDER BY id DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String description = cursor.getString(cursor.getColumnIndex("video_DESC"));
                String thumb_image = cursor.getString(cursor.getColumnIndex("thumb_image"));
                String videoPath = cursor.getString(cursor.getColumnIndex("video_path"));
                int orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String userThumb = cursor.getString(cursor.getColumnIndex("userThumb"));

                // Rows with an empty thumbnail are skipped and never reach the returned list.
                if (!thumb_image.equals("")) {
                    ModelVideos video = new ModelVideos(1);
                    video.videoId = videoId;
                    video.description = description;
                    video.thumb = thumb_image;
                    video.videoPath = videoPath;
                    video.userId = userId;
                    video.userName = userName;
                    video.userImage = userThumb;
                    // Maps the stored flag back: 1 stays 1 and 0 becomes 2; for example a video
                    // saved with orientation 2 was stored as 0 and returns as 2.
                    video.orientation = orientation == 1 ? 1 : 2;
                    // The counters are not stored in the table, so every favorite comes back with
                    // zero downloads, likes and comments.
                    video.downloads = 0;
                    video.likeCount = 0;
                    video.commentCount = 0;
                    videos.add(video);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }
}
