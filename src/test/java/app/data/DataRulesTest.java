/*
 * Checks the data layer without any screen: how JSON fills the models, where ad filler items are
 * inserted, the upload counter in preferences, the favorites table, request paths per tab, compact
 * number text and event bus delivery. JSON is built by the helpers here; the base class supplies
 * the reset statics and, for the request-path test, a logged-in seed user.
 */
package app.data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTestBase;
import app.CustomApp;
import app.video.model.VideoListHolder;
import pojo.ModelComment;
import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest extends AppTestBase {

    /**
     * Builds count videos with consecutive ids from first and media_id 100 above the id; all other
     * fields are the same, so only id, media_id and title tell them apart.
     */
    static JSONArray videos(int first, int count) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = first; i < first + count; i++) {
            array.put(new JSONObject("{id:" + i + ",media_id:" + (100 + i) + ",title:t" + i + ",description:null,love:3,haha:4,like:5,comments:6,"
                    + "thumbnail_original:'th.png',original:'v.mp4',userid:7,user:Asha,userimage:'',review:true,displayMode:landscape}"));
        }
        return array;
    }

    /**
     * Compares by identity, since each filler is one shared object, and returns the indices where
     * it sits.
     */
    static List<Integer> fillers(List<?> items, Object filler) {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (items.get(i) == filler) at.add(i);
        return at;
    }

    @Test
    public void parsedFieldsGoWhereTheirReadersLook() throws Exception {
        ArrayList<ModelVideos> list = new ArrayList<>();
        JsonModelParser.parseVideos(videos(1, 1), list, -1);
        JsonModelParser.parseDownloadVideos(new JSONArray("[{id:5,title:t,downloads:8,image:'http://h/media/t5.png',video:'v5.mp4',"
                + "userid:2,user:Ravi,userimage:'u2.png',review:false}]"), list);
        ModelVideos v = list.get(0), d = list.get(1);
        // The JSON keys differ from the field names, so this pins the mapping: love fills
        // downloads, haha viewCount, like likeCount, media_id recordId, and displayMode landscape
        // gives orientation 2.
        assertArrayEquals(new int[]{1, 101, 3, 4, 5, 6, 7, 2}, new int[]{v.videoId, v.recordId, v.downloads, v.viewCount, v.likeCount, v.commentCount, v.userId, v.orientation});
        // A JSON null description stays null, and an empty userimage is replaced by the default
        // avatar file name.
        assertArrayEquals(new Object[]{"t1", null, "th.png", "v.mp4", "Asha", "ic_avatar_details_screen.png", true},
                new Object[]{v.title, v.description, v.thumb, v.videoPath, v.userName, v.userImage, v.inReview});
        // The full image URL is expected back as just t5.png, and downloads comes from the
        // record's own downloads key.
        assertArrayEquals(new Object[]{5, 8, "t5.png", "v5.mp4", 2, "Ravi", "u2.png"}, new Object[]{d.videoId, d.downloads, d.thumb, d.videoPath, d.userId, d.userName, d.userImage});

        ArrayList<ModelComment> comments = new ArrayList<>();
        JsonModelParser.parseComments(new JSONArray("[{id:9,user:Ravi,user_id:2,image:'u2.png',content:Nice,created:today}]"), comments);
        ModelComment c = comments.get(0);
        assertArrayEquals(new Object[]{9, "Ravi", 2, "u2.png", "Nice", "today"}, new Object[]{c.commentId, c.userName, c.userId, c.userImage, c.content, c.createdAt});
        ArrayList<UserModel> users = new ArrayList<>();
        JsonModelParser.parseUsers(new JSONArray("[{id:3,name:Meera,image:'u3.png'}]"), users);
        UserModel u = users.get(0);
        assertArrayEquals(new Object[]{3, "Meera", "u3.png"}, new Object[]{u.userId, u.username, u.imageUrl});
    }

    @Test
    public void adFillersGoAtTheSessionLimitThenEverySeventhAndCategoryBannersAtTwoFiveEight() throws Exception {
        ArrayList<ModelVideos> list = new ArrayList<>();
        JsonModelParser.parseVideos(videos(1, 8), list, 1);
        JsonModelParser.parseVideos(videos(9, 8), list, 1);
        // Sixteen videos in two batches of eight put a filler at 4 and the next seven places later
        // at 11; had counting restarted with the second batch, it would sit at 9 + 4 = 13, so the
        // spacing carries across calls.
        assertEquals(List.of(4, 11), fillers(list, AdRules.adFillerVideo));
        // Tabs 3 and 4 get no fillers: eight videos in, eight items out.
        for (int tab : new int[]{3, 4}) {
            list.clear();
            JsonModelParser.parseVideos(videos(1, 8), list, tab);
            assertEquals(8, list.size());
        }
        JSONArray categories = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            // Category 1 gets five videos so its own list reaches the filler slot at 4; the rest
            // get one each.
            categories.put(new JSONObject("{categoryId:" + i + ",categoryName:c" + i + ",categoryImage:'c" + i + ".png'}").put("data", videos(1, i == 1 ? 5 : 1)));
        }
        ArrayList<VideoListHolder> holders = new ArrayList<>();
        JsonModelParser.parseCategories(categories, holders);
        // Seven categories plus three banners: two categories then a banner, repeated, puts
        // banners at 2, 5 and 8.
        assertEquals(10, holders.size());
        assertEquals(List.of(2, 5, 8), fillers(holders, AdRules.adFillerCategory));
        VideoListHolder first = holders.get(0);
        assertArrayEquals(new Object[]{1, "c1", "c1.png"}, new Object[]{first.categoryId, first.categoryName, first.imageUrl});
        assertEquals(List.of(4), fillers(first.videos, AdRules.adFillerVideo));
    }

    @Test
    public void uploadCountResetsOnlyWhenTheHourMovesOn() {
        AppPreferences prefs = CustomApp.getInstance().getPreferences();
        // Stored values 0, 2100010100 and 2000010100: only with 2100010100 does the count of 2
        // survive recordUploadDate; the other two reset it to 0.
        for (int stored : new int[]{0, 2100010100, 2000010100}) {
            AppPreferences.prefs.edit().putInt("date_to_upload", stored).apply();
            prefs.saveUploadCount(2);
            prefs.recordUploadDate();
            assertEquals(stored == 2100010100 ? 2 : 0, prefs.getUploadCount());
            // Whatever was stored, the value read back afterwards is greater than 2000010100.
            assertTrue(prefs.getDateToUpload() > 2000010100);
        }
    }

    @Test
    public void favoritesComeBackNewestFirstWithoutEmptyThumbs() throws Exception {
        FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        ArrayList<ModelVideos> list = new ArrayList<>();
        JsonModelParser.parseVideos(videos(1, 3), list, -1);
        // Orientation 1 set here must read back as 1, while video 2 keeps the 2 its landscape
        // parse gave.
        list.get(0).orientation = 1;
        list.get(1).description = "d2";
        // An empty thumb: the row is stored and isFavorite reports it, but getFavorites leaves it
        // out.
        list.get(2).thumb = "";
        for (ModelVideos v : list) db.insertFavorite(v);
        assertTrue(db.isFavorite(3));
        List<ModelVideos> got = db.getFavorites();
        ModelVideos v = got.get(0);
        // Newest first puts video 2 ahead of video 1, and each stored field comes back as
        // inserted.
        assertArrayEquals(new Object[]{2, 2, "th.png", "d2", 7, "Asha", "ic_avatar_details_screen.png", "v.mp4"}, new Object[]{v.videoId, v.orientation, v.thumb, v.description, v.userId, v.userName, v.userImage, v.videoPath});
        assertArrayEquals(new int[]{2, 1, 1}, new int[]{got.size(), got.get(1).videoId, got.get(1).orientation});
        db.removeFavorite(2);
        assertFalse(db.isFavorite(2));
        assertEquals(1, db.getFavorites().size());
    }

    @Test
    public void eachTabAsksForItsOwnList() throws Exception {
        logIn(1);
        // The language id shows up in the tab 10 and tab 2 paths, and logged-in user 1 in tabs 4
        // and 6.
        AppHelper.languageId = 2;
        ModelLoadingHelper helper = new ModelLoadingHelper();
        helper.page = 3;
        helper.otherUserId = 2;
        helper.categoryId = 5;
        helper.query = "rain";
        StringBuilder paths = new StringBuilder();
        // Page 3 ends every path except tab 8, which appends the query after it; tab 3 uses
        // otherUserId 2 and tab 7 categoryId 5.
        for (int tab : new int[]{1, 10, 2, 3, 4, 6, 7, 8}) paths.append(AppHelper.buildRequestUrl(tab, helper)).append(' ');
        assertEquals("status/by/random/video/3 status/all/2/created/3 status/all/2/downloads/3 status/by/user/2/created/0/3 "
                + "status/by/me/1/3 status/by/follow/1/0/3 status/by/category/5/created/0/3 status/by/query/created/0/3/rain ", paths.toString());
    }

    @Test
    public void countsShowCompactly() {
        // 999999 reads 1.0M rather than 1000.0K, so the unit is picked after rounding; 1234 keeps
        // one decimal as 1.2K.
        assertArrayEquals(new String[]{"999", "1.2K", "1.0M", "5.6M"}, new String[]{AppHelper.formatCompactNumber(999),
                AppHelper.formatCompactNumber(1234), AppHelper.formatCompactNumber(999999), AppHelper.formatCompactNumber(5600000)});
    }

    /**
     * Each method adds a different amount to got (1, 10 or 100), so the total shows which ran and
     * how often.
     */
    public static class Subscriber {
        public int got, index;

        @e.j.a.h_2
        public void onEvent(EventPoster.Event event) { got++; index = event.languageId; }

        @e.j.a.h_2
        public void onText(String text) { got += 10; }

        /**
         * Lacks the annotation, so it must never run; a call would add 100.
         */
        public void notSubscribed(EventPoster.Event event) { got += 100; }
    }

    @Test
    public void busDeliversOnlyToAnnotatedMethodsTakingTheEventUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        EventPoster.register(subscriber);
        // Registering twice must not double delivery: got ends at 1, not 2.
        EventPoster.register(subscriber);
        EventPoster.postLanguageId(4);
        EventPoster.unregister(subscriber);
        // Posted after unregister, so index stays 4.
        EventPoster.postLanguageId(5);
        assertArrayEquals(new int[]{1, 4}, new int[]{subscriber.got, subscriber.index});
    }
}
