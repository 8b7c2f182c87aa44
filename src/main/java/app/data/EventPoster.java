package app.data;

import app.event.EventBus;
import app.video.model.VideoListState;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * All helpers share one static bus. Each dispatches a fresh Event with one field set, while the
 * rest stay null (or -1 for index), which is how a receiver tells which kind arrived. Because of
 * this, postIndex(-1) looks the same as an event with no index.
 */
public class EventPoster {
    public static EventBus bus = new EventBus();

    public static void post(Object event) {
        bus.post(event);
    }

    public static void postSticky(Object sticky) {
        bus.postSticky(sticky);
    }

    public static void postCategory(VideoListState category) {
        Event e = new Event();
        e.category = category;
        bus.dispatch(e);
    }

    public static void postIndex(int index) {
        Event e = new Event();
        e.index = index;
        bus.dispatch(e);
    }

    public static void postVideo(ModelVideos video) {
        Event e = new Event();
        e.video = video;
        bus.dispatch(e);
    }

    public static void postUser(UserModel user) {
        Event e = new Event();
        e.user = user;
        bus.dispatch(e);
    }

    public static class Event {
        public VideoListState category = null;
        public int index = -1;
        public ModelVideos video = null;
        public UserModel user = null;
    }
}
