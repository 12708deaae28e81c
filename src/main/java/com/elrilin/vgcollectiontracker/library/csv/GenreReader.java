/*
 * Reads a genre row by consuming values in order: first the name, then at most one id column, and
 * links the genre to a supported genre when that id resolves. The header checks run once in the
 * constructor, so the same flags decide how many values every row consumes.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Genre;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedGenre;
import com.elrilin.vgcollectiontracker.library.database.SupportedGenreDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Reader for Genres that might have a TGDB genre id column
 */
public class GenreReader extends RowReader {

    /**
     * Set when the header has the TGDB genre id column; it is only used when there is no
     * supported-genre id column.
     */
    private boolean containTGDBGenre;
    private boolean containsSupportId;
    private SupportedGenreDAO supportDAO;
    

    public GenreReader(String[] columns) {
        super(columns);
        containTGDBGenre = Utils.contains(Table.TGDB_GENRES.getIdColumn(), columns);
        containsSupportId = Utils.contains(Table.SUPPORTED_GENRES.getIdColumn(), columns);
        supportDAO = new SupportedGenreDAO();
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        Genre genre = new Genre();
        genre.setName(readNameValue(r));

        // A supported-genre id takes precedence, and it is kept only if the DAO reports that entry
        // exists; otherwise the genre stays unlinked.
        if (containsSupportId) {
            long supportId = r.getNextLong();
            if (supportDAO.doesEntryExist(supportId)) {
                genre.getSupportedGenre().setId(supportId);
            }
        } else if (containTGDBGenre) {
            //tgdb match
            long tgdbGenreId = r.getNextLong();
            // Without a direct id, the match is looked up from both the genre name and the TGDB
            // id, and a null result leaves the genre unlinked.
            SupportedGenre supportedGenre = supportDAO.fetchEntry(genre.getName(), tgdbGenreId);
            if (supportedGenre != null) {
                genre.getSupportedGenre().setId(supportedGenre.getId());
            }
        }

        return genre;
    }
}
