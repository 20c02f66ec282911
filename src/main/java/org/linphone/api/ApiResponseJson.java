package org.linphone.api;

/**
 * Answer to the new room request: status "200" with room_info, or another status with error.
 */
public class ApiResponseJson {
    private String status;
    private RoomInfoModel room_info;
    private String error;

    public String getStatus() {
        return status;
    }

    public RoomInfoModel getRoom_info() {
        return room_info;
    }

    public String getError() {
        return error;
    }
}
