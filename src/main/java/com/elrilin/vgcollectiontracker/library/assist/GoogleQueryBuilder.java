package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

/**
 * Builds the encoded Google query for a barcode, limited to the given websites when there are any:
 * "barcode (site:a OR site:b)".
 */
public class GoogleQueryBuilder {

    private final String barcode;
    private final List<String> websites;

    public GoogleQueryBuilder(String barcode, List<String> websites) {
        this.barcode = barcode;
        this.websites = websites;
    }

    public String build() {
        StringBuilder query = new StringBuilder(barcode);
        // A null or empty list gives only the barcode.
        if (websites != null && !websites.isEmpty()) {
            query.append(" (");
            for (int i = 0; i < websites.size(); i++) {
                if (i > 0) {
                    query.append(" OR ");
                }
                query.append("site:").append(websites.get(i));
            }
            query.append(')');
        }
        // Encoded once, at the end, so the spaces, parentheses and colons are encoded too; e.g.
        // "123 (site:a.com OR site:b.com)".
        return Utils.formatToURLQuery(query.toString());
    }
}
