package com.elrilin.vgcollectiontracker.library.assist;

/**
 * Outcome of a database import; the message is null when there is nothing to show.
 */
public class ImportDatabaseResult {

    private final boolean success;
    private final String errorMessage;

    /**
     * Nothing ties success to the message, so either outcome may come with or without one.
     */
    public ImportDatabaseResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
