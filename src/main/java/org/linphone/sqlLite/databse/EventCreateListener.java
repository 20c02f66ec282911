/*
 * Callback interface whose one method, onEventCreated, receives an Event.
 */
package org.linphone.sqlLite.databse;

import org.linphone.sqlLite.model.Event;

public interface EventCreateListener {
    void onEventCreated(Event event);

}
