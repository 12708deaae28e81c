/*
 * Reads a region code row as its name, plus the supported region code id when the header includes
 * that column; the id is applied only if the DAO finds the entry.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.database.SupportedRegionCodeDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Reads region codes
 */
public class RegionCodeReader extends RowReader {

    private boolean containsSupportId;
    private SupportedRegionCodeDAO supportDAO;

    public RegionCodeReader(String[] columns) {
        super(columns);

        // This is checked once from the header, so either every row carries the id after the name
        // or none does.
        containsSupportId = Utils.contains(Table.SUPPORTED_REGION_CODES.getIdColumn(), columns);
        supportDAO = new SupportedRegionCodeDAO();
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        RegionCodeClass rcc = new RegionCodeClass();
        rcc.setName(readNameValue(r));

        if (containsSupportId) {
            long supportId = r.getNextLong();
            if (supportDAO.doesEntryExist(supportId)) {
                rcc.getSupportedRegionCode().setId(supportId);
            }
        }

        return rcc;
    }
}
