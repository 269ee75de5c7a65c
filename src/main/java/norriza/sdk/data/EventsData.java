/*
 * Builds the events/bulk JSON body from a profile id and a list of Events.
 */
package norriza.sdk.data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body of events/bulk: profile_id plus the events list.
 */
public class EventsData extends JSONObject {
    public EventsData(String profile_id, List<Event> events) throws JSONException {
        put("profile_id", profile_id);
        JSONArray eventArray = new JSONArray();
        for (Event event : events) {
            // The list order is kept, and each entry looks like
            // {"layout_id":1,"event_id":"1000011","type":"ui_update"}; an empty list gives
            // "events":[].
            eventArray.put(new JSONObject()
                    .put("layout_id", event.layout_id)
                    .put("event_id", event.event_id)
                    .put("type", event.type));
        }
        put("events", eventArray);
    }
}
