/*
 * Mutable holder filled through setters. The id stays 0 and the message null until set, and
 * toString prints an unset message as 'null'.
 */
package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;

/**
 * The server's err object: a nonzero id and its description.
 */
public class AdResponseError {

    private int id;

    private String message;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdResponseError{id=" + id + ", message='" + message + "'}";
    }
}
