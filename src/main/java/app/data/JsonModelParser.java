/*
 * Turns JSON arrays from server responses into model objects, appending them to lists the caller
 * supplies. parseVideos and parseCategories also interleave shared ad filler objects from AdRules
 * at fixed spacing. parseCategories calls parseVideos on each category's nested "data" array. A
 * missing required key or a value of the wrong type throws JSONException part-way through, and
 * items already appended stay in the list.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.model.VideoListHolder;
import pojo.ModelComment;
import pojo.ModelLanguageAndCategory;
import pojo.ModelVideos;
import pojo.UserModel;

public class JsonModelParser {
    /**
     * Appends to videos without clearing it; a fromTab of -1 skips filler insertion entirely.
     */
    public static void parseVideos(JSONArray data, ArrayList<ModelVideos> videos, int fromTab) throws JSONException {
        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject phtoData = data.getJSONObject(i);
            ModelVideos modelVideos = new ModelVideos(1);
            modelVideos.videoId = phtoData.getInt("id");
            modelVideos.recordId = phtoData.getInt("media_id");
            modelVideos.title = phtoData.getString("title");
            // Only a non-null description is copied; otherwise the field keeps the value
            // ModelVideos starts with.
            if (!phtoData.isNull("description"))
                modelVideos.description = phtoData.getString("description");
            modelVideos.downloads = phtoData.getInt("love");
            modelVideos.viewCount = phtoData.getInt("haha");
            modelVideos.likeCount = phtoData.getInt("like");
            modelVideos.commentCount = phtoData.getInt("comments");
            modelVideos.thumb = phtoData.getString("thumbnail_original");
            modelVideos.videoPath = phtoData.getString("original");
            modelVideos.userId = phtoData.getInt("userid");
            modelVideos.userName = phtoData.getString("user");
            modelVideos.inReview = phtoData.getBoolean("review");

            // A missing, JSON-null or empty "userimage" falls back to the bundled avatar file
            // name.
            if (!phtoData.isNull("userimage") && !phtoData.getString("userimage").equals("")) {
                modelVideos.userImage = phtoData.getString("userimage");
            } else {
                modelVideos.userImage = "ic_avatar_details_screen.png";
            }

            // 1 = portrait, 2 = landscape
            if (phtoData.getString("displayMode").equals("portrait"))
                modelVideos.orientation = 1;
            else
                modelVideos.orientation = 2;

            // Before a video is added, a filler item goes in when the list size equals
            // firstAdIndex, and again every 7 items after that. With firstAdIndex 4, fillers land
            // at indices 4 and 11. The size includes items already in the list, so the spacing
            // carries across pages. Java's % keeps the sign, so a size that is exactly 7 below
            // firstAdIndex (and above 3) also matches.
            if (fromTab != -1 && !AppHelper.isProfileTab(fromTab)) {
                int firstAdIndex = AdRules.firstAdIndex;
                if (videos.size() == firstAdIndex) {
                    // The same AdRules.adFillerVideo reference is added each time, so the list can
                    // hold repeated references to one object.
                    videos.add(AdRules.adFillerVideo);
                } else if (videos.size() > 3 && (videos.size() - firstAdIndex) % 7 == 0) {
                    videos.add(AdRules.adFillerVideo);
                }
            }
            // The real video goes in after any filler, so the filler occupies the index that was
            // checked.
            videos.add(modelVideos);
        }
    }

    /**
     * Adds no fillers and fills fewer fields than parseVideos: there is no recordId, description,
     * orientation or like and comment count, and the thumb is the file name taken from the "image"
     * URL.
     */
    public static void parseDownloadVideos(JSONArray data, ArrayList<ModelVideos> videos) throws JSONException {
        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject phtoData = data.getJSONObject(i);
            ModelVideos modelVideos = new ModelVideos(1);
            modelVideos.videoId = phtoData.getInt("id");
            modelVideos.title = phtoData.getString("title");
            modelVideos.downloads = phtoData.getInt("downloads");
            modelVideos.thumb = AdRules.fileNameFromUrl(phtoData.getString("image"));
            modelVideos.videoPath = phtoData.getString("video");
            modelVideos.userId = phtoData.getInt("userid");
            modelVideos.userName = phtoData.getString("user");
            modelVideos.inReview = phtoData.getBoolean("review");

            if (!phtoData.isNull("userimage") && !phtoData.getString("userimage").equals("")) {
                modelVideos.userImage = phtoData.getString("userimage");
            } else {
                modelVideos.userImage = "ic_avatar_details_screen.png";
            }
            videos.add(modelVideos);
        }
    }

    /**
     * Every key is required, and "image" is stored as given, with no avatar fallback as in the
     * video parsers.
     */
    public static void parseComments(JSONArray data, ArrayList<ModelComment> comments) throws JSONException {

        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = data.getJSONObject(i);

            ModelComment modelComment = new ModelComment();
            modelComment.commentId = obj.getInt("id");
            modelComment.userName = obj.getString("user");
            modelComment.userId = obj.getInt("user_id");
            modelComment.userImage = obj.getString("image");
            modelComment.content = obj.getString("content");
            modelComment.createdAt = obj.getString("created");

            comments.add(modelComment);
        }
    }

    public static void parseCategories(JSONArray categories, ArrayList<VideoListHolder> list) throws JSONException {
        int length = categories.length();
        for (int i = 0; i < length; i++) {
            JSONObject data = categories.getJSONObject(i);
            // Each holder gets a fresh video list, so the video filler spacing restarts at size 0
            // for every category.
            VideoListHolder holder = new VideoListHolder(1);
            holder.categoryId = data.getInt("categoryId");
            holder.categoryName = data.getString("categoryName");
            holder.imageUrl = data.getString("categoryImage");
            ArrayList<ModelVideos> videos = new ArrayList<>();
            // With fromTab 7, each category's videos get fillers unless AppHelper.isProfileTab(7)
            // is true.
            parseVideos(data.getJSONArray("data"), videos, 7);
            holder.videos = videos;
            // adFillerCategory is inserted when the size is 2 and then every third slot, so it
            // sits at indices 2, 5, 8 and so on.
            if (list.size() == 2) {
                list.add(AdRules.adFillerCategory);
            } else if (list.size() > 3 && (list.size() - 2) % 3 == 0) {
                list.add(AdRules.adFillerCategory);
            }
            // Any category filler is added before the holder, so the holder lands one index later.
            list.add(holder);
        }
    }

    public static void parseUsers(JSONArray data, ArrayList<UserModel> users) throws JSONException {
        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject objUser = data.getJSONObject(i);

            UserModel userModel = new UserModel();
            userModel.userId = objUser.getInt("id");
            userModel.username = objUser.getString("name");
            userModel.imageUrl = objUser.getString("image");

            users.add(userModel);
        }
    }

    /**
     * "language" holds two names split at the first "*". The text before it becomes localName and
     * the text after it becomes englishName. Without a "*", substring(0, -1) throws
     * StringIndexOutOfBoundsException rather than JSONException.
     */
    public static void parseLanguages(JSONArray data, ArrayList<ModelLanguageAndCategory> languages, boolean isLang) throws JSONException {
        int len = data.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.getJSONObject(i);
            ModelLanguageAndCategory lan = new ModelLanguageAndCategory();
            lan.categoryId = obj.getInt("id");
            // For the language list, id 0 is kept and stores the whole string as localName without
            // splitting it, leaving englishName unset.
            if (isLang) {
                if (lan.categoryId == 0)
                    lan.localName = obj.getString("language");
                else {
                    String temp = obj.getString("language");
                    // indexOf finds the first "*", so "A*B*C" gives localName "A" and englishName
                    // "B*C".
                    lan.localName = temp.substring(0, temp.indexOf("*"));
                    lan.englishName = temp.substring(temp.indexOf("*") + 1);
                }
                // name always mirrors localName for language entries.
                lan.name = lan.localName;
                languages.add(lan);
            } else {
                // Outside the language list, the id 0 entry is dropped instead of added.
                if (lan.categoryId != 0) {
                    String temp = obj.getString("language");
                    lan.localName = temp.substring(0, temp.indexOf("*"));
                    lan.englishName = temp.substring(temp.indexOf("*") + 1);
                    lan.name = lan.localName;
                    languages.add(lan);
                }
            }
        }
    }

    /**
     * Unlike parseLanguages, the "title" string is used whole as name, with no split and no id 0
     * filtering.
     */
    public static void parseCategoryTitles(JSONArray data, ArrayList<ModelLanguageAndCategory> titles) throws JSONException {
        int len = data.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = data.getJSONObject(i);
            ModelLanguageAndCategory lan = new ModelLanguageAndCategory();
            lan.categoryId = obj.getInt("id");
            lan.name = obj.getString("title");

            titles.add(lan);
        }
    }
}
