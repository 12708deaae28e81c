/*
 * Reads a platform row: the name, then either a supported-platform id or external ids that are
 * used to look up the matching supported platform. The header flags computed in the constructor
 * decide how many values each row consumes: one, two or three.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Reader for platforms
 */
public class PlatformReader extends RowReader {

    private boolean containTGDBPlat;
    private boolean containsAmazPlat;
    private boolean containsSupportId;
    private SupportedPlatformDAO supportDAO;
    
    public PlatformReader(String[] columns) {
        super(columns);

        // The Amazon, TGDB and supported id column checks run once against the header and then
        // apply to every row.
        containsAmazPlat = Utils.contains(Table.AMAZ_PLATFORMS.getIdColumn(), columns);
        containTGDBPlat = Utils.contains(Table.TGDB_PLATFORMS.getIdColumn(), columns);
        containsSupportId = Utils.contains(Table.SUPPORTED_PLATFORMS.getIdColumn(), columns);
        supportDAO = new SupportedPlatformDAO();
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        Platform platform = new Platform();
        platform.setName(readNameValue(r));

        // A supported-platform id wins over the external ids, and it is kept only when the DAO
        // finds that entry.
        if (containsSupportId) {
            long supportId = r.getNextLong();
            if (supportDAO.doesEntryExist(supportId)) {
                platform.getSupportedPlatform().setId(supportId);
            }
        } else if (containTGDBPlat || containsAmazPlat) {
            //tgdb match
            long tgdbPlatformId = r.getNextLong();
            //amaz match
            long amazonPlatformId = 0;
            //read the next amazon id first then try and find the matching platform
            if (containsAmazPlat) {
                // The Amazon id is read after the TGDB id and stays 0 when its column is absent;
                // for example, values name, 5, 12 lead to fetchEntry(name, 5, 12).
                amazonPlatformId = r.getNextLong();
            }

            SupportedPlatform supportedPlatform = supportDAO.fetchEntry(
                    platform.getName(), //match name
                    tgdbPlatformId, //match tgdb
                    amazonPlatformId); //match amaz

            // A null lookup leaves the platform unlinked.
            if (supportedPlatform != null) {
                platform.getSupportedPlatform().setId(supportedPlatform.getId());
            }
        }

        return platform;
    }
}
