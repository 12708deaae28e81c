package com.elrilin.vgcollectiontracker.library.database;

/**
 * Superclass that contains the required {@link Database}
 * <p/>
 * <br/><b>Note:</b> Large operations are recommended to run on a background thread
 */
public abstract class TempDAO {

    /** Database to perform the database actions */
    protected final Database database;

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public TempDAO(Database database) {
        this.database = database;
    }

    /**
     * Create a DAO using the normal database connector
     */
    public TempDAO() {
        // Without an argument the DAO uses the shared connector instance.
        this(DatabaseConnector.getInstance());
    }

}
