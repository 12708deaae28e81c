/*
 * Holds a store product id and treats it as valid only if it is non-empty and shaped like
 * text-dash-text-underscore-text-dash-text. toString returns null for anything else.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PSStoreProduct {

    String productId;

    public PSStoreProduct(String productId) {
        this.productId = productId;
    }

    public boolean isValid() {
        if (Utils.isEmpty(productId)) {
            return false;
        }

        // matches requires the whole id to fit the pattern. For example, "A-B_C-D" passes, while
        // an id without an underscore fails.
        Pattern p = Pattern.compile(".*?-.*?_.*?-.*?");
        Matcher m = p.matcher(productId);
        return m.matches();
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return null;
        }
        return productId;
    }
}
