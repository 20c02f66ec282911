/*
 * Holds the room_info object of the API's answer. The Gson converter fills the fields by their
 * names, which match the JSON keys, and the getters only read them back.
 */
package org.linphone.api;

/**
 * The room that the API created.
 */
public class RoomInfoModel {
    private String id;
    private String instance_id;
    private String room_id;
    private String pin;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getPin() {
        return pin;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
