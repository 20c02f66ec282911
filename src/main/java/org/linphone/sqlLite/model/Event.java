/*
 * Holds one event record as a plain mutable bean. The constructor fills every field except the
 * edit flag, and the paired getters and setters read and replace each value on its own, with no
 * validation and no checks between fields. The fields line up with the event table columns named
 * in Config, except the edit flag, which has no column.
 */
package org.linphone.sqlLite.model;

public class Event {

    private long id;
    /**
     * Kept apart from id, so an Event carries two independent long identifiers.
     */
    private long calender_event_id;
    private String name;
    private String prayerPoints;
    private long startDate;
    private long endDate;
    /**
     * Stored independently of endDate, and nothing here keeps the two values in step.
     */
    private long endDateArchive;
    private boolean isRepeat;
    private boolean isReminders;
    private boolean isAlerm;
    private boolean isOwner;
    private String room_id;
    private String author_name;

    /**
     * Both ids are taken as int and widened to long. This constructor can therefore only set ids
     * within int range, while setId and setCalender_event_id accept any long. For example,
     * 3000000000L can only be stored through the setters.
     */
    public Event(int id, int calender_event_id, String name, String prayerPoints, long startDate, long endDate, long endDateArchive, boolean isRepeat, boolean isReminders, boolean isAlerm, boolean isOwner, String room_id, String author_name) {
        this.id = id;
        this.calender_event_id = calender_event_id;
        this.name = name;
        this.prayerPoints = prayerPoints;
        this.startDate = startDate;
        this.endDate = endDate;
        this.endDateArchive = endDateArchive;
        this.isRepeat = isRepeat;
        this.isReminders = isReminders;
        this.isAlerm = isAlerm;
        this.isOwner = isOwner;
        this.room_id = room_id;
        this.author_name = author_name;
    }

    public long getEndDateArchive() {
        return endDateArchive;
    }

    public void setEndDateArchive(long endDateArchive) {
        this.endDateArchive = endDateArchive;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public long getCalender_event_id() {
        return calender_event_id;
    }

    public void setCalender_event_id(long calender_event_id) {
        this.calender_event_id = calender_event_id;
    }

    /**
     * The constructor never sets this field, so every new Event starts with isEdit false until
     * setEdit(true) is called.
     */
    private boolean isEdit;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrayerPoints() {
        return prayerPoints;
    }

    public void setPrayerPoints(String prayerPoints) {
        this.prayerPoints = prayerPoints;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isReminders() {
        return isReminders;
    }

    public void setReminders(boolean reminders) {
        isReminders = reminders;
    }

    public boolean isAlerm() {
        return isAlerm;
    }

    public void setAlerm(boolean alerm) {
        isAlerm = alerm;
    }
}
