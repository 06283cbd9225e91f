package com.lidroid.xutils.exception;

/**
 * Replacement of xUtils' DbUtils: the error of a failed database call.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
