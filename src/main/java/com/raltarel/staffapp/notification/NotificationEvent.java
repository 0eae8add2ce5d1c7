package com.raltarel.staffapp.notification;

/**
 * IDs are fixed and not sequential. Look events up by getId(), never by ordinal().
 */
public enum NotificationEvent {

    // Enum constants with ID
    VISIT_CREATE(110),
    APP_QUICK_ACCESS(111),
    FLIC(112),
    FLIC_NETWORK(125),
    FLIC_BLUETOOTH(222),
    FLIC_NOT_SUPPORT(128),
    PING_STOPPED(234),
    FLIC_INPUT_SOUND(345),
    FLIC_RESPONCE_ERR_SOUND(356),
    FLIC_NO_SOUND(357);

    // Member variable to hold ID
    private final int id;

    // Constructor
    NotificationEvent(int id) {
        this.id = id;
    }

    // Getter method to retrieve ID
    public int getId() {
        return id;
    }


}
