package norriza.sdk.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import norriza.sdk.data.Event;

/**
 * <p> Simple object to hold multiple {@link norriza.sdk.model.Event} for pushing to
 * NorriZa as bulk. </p>
 *
 * <br/><b>Sample:</b>
 * <pre class='prettyprint'>
 * {
 *   "profile_id": "44ED9923-E0A9-4423-9C67-8BFCD6F3B562",
 *   "events" : [
 *     {   "layout_id": 1, "event_id": "1000010", "type": "ui_update", },
 *     {   "layout_id": 1, "event_id": "1000011", "type": "ui_update", }
 *   ]
 * }
 * </pre>
 */
public class EventsPack {

	// --------------- Field Declaration ---------------
	// --------------- ================= ---------------

	/**
	 * <p> Every request must contains the corresponding profile identifier. </p>
	 *
	 * <p> So, tell EventPack what {@link ProfileInfo#getProfileId()} or current
	 * {@link norriza.sdk.NorriZa#getUserProfile()#getProfileId()} for identify
	 * currently user. </p>
	 */
	String profile_id;

	/**
	 * <p> Contain list of events which have been sending previously. </p>
	 *
	 * <p> {@link norriza.sdk.model.Event#event_id} could be different.
	 * {@link norriza.sdk.model.Event#layout_id} MUST same accord to the server. </p>
	 */
	List<Event> events;

	/**
	 * A null event list becomes a new empty list, so addEvent never meets a null list from this
	 * constructor.
	 */
	public EventsPack(String profile_id, @Nullable List<Event> events) {
		this.profile_id = profile_id;

		if (events != null) {
			// The given list is kept, not copied, so later changes to it show up in this pack and
			// addEvent writes into it.
			this.events = events;
		} else {
			this.events = new ArrayList<>();
		}
	}

	/**
	 * Passing null here makes the next addEvent throw NullPointerException.
	 */
	public void setEventList(List<Event> eventList) {
		this.events = eventList;
	}

	public EventsPack addEvent(Event event) {
		events.add(event);
		return this;
	}

}
