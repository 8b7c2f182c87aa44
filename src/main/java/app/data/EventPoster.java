package app.data;

import app.event.EventBus;
import app.video.model.VideoListState;
import pojo.ModelVideos;
import pojo.UserModel;

/**
 * All helpers share one static bus. Each dispatches a fresh Event with one field set, while the
 * rest stay null (or -1 for languageId), which is how a receiver tells which kind arrived. Because
 * of this, postLanguageId(-1) looks the same as an event with no languageId.
 */
public class EventPoster {
    public static EventBus bus = new EventBus();

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void postListState(VideoListState listState) {
        Event e = new Event();
        e.listState = listState;
        bus.dispatch(e);
    }

    public static void postLanguageId(int languageId) {
        Event e = new Event();
        e.languageId = languageId;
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
        public VideoListState listState = null;
        public int languageId = -1;
        public ModelVideos video = null;
        public UserModel user = null;
    }
}
