package com.vellebex.android.socialsdk.otto;

/**
 * Stand-in for the social sign-in and share SDK: a share result for the scene with this id.
 */
public class ShareBusEvent {

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILURE = 1;
    public static final int TYPE_CANCEL = 2;

    private final int type;
    private final int id;
    private final Exception exception;

    public ShareBusEvent(int type, int id, Exception exception) {
        this.type = type;
        this.id = id;
        this.exception = exception;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Exception getException() {
        return exception;
    }
}
