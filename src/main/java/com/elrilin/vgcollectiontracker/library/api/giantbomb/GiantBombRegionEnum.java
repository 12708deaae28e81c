/*
 * A fixed set of four regions, with translations to and from numeric ids, RegionCode values,
 * English names and YoopsieCountry values. Lookups return null for a null or unknown input, except
 * fromYoopsieCountry, which throws for an unmapped country.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCode;

public enum GiantBombRegionEnum {

    US,
    UK,
    JP,
    AU
    ;

    /**
     * The ids are not consecutive (US 1, UK 2, JP 6, AU 11), and fromId matches region objects
     * against exactly these values.
     */
    public long getId() {
        switch (this) {
            case US:
                return 1L;
            case UK:
                return 2L;
            case JP:
                return 6L;
            case AU:
                return 11L;
        }
        // Every constant returns above, so this line runs only if a constant is added without a
        // case here.
        throw new UnsupportedOperationException();
    }

    public static GiantBombRegionEnum fromRegionCode(RegionCode regionCode) {
        if (regionCode == null) {
            return null;
        }
        switch (regionCode) {
            case JP:
                return JP;
            case US:
                return US;
            case AU:
                return AU;
            case UK:
                return UK;
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        switch (this) {
            case US:
                return "United States";
            case UK:
                return "United Kingdom";
            case JP:
                return "Japan";
            case AU:
                return "Australia";
        }
        throw new UnsupportedOperationException();
    }

    public RegionCode getRegionCode() {
        switch (this) {
            case US:
                return RegionCode.US;
            case UK:
                return RegionCode.UK;
            case JP:
                return RegionCode.JP;
            case AU:
                return RegionCode.AU;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * A linear scan of the constants, so an id such as 3 matches none and gives null.
     */
    public static GiantBombRegionEnum fromId(long id) {
        for (GiantBombRegionEnum regionEnum: values()) {
            if (regionEnum.getId() == id) {
                return regionEnum;
            }
        }
        return null;
    }

    public static GiantBombRegionEnum fromBaseObject(GiantBombRegion baseObject) {
        if (baseObject == null) {
            return null;
        }
        return fromId(baseObject.getId());
    }

    /**
     * Several countries fold into one region: CA maps to US, and FR, DE, IT and ES map to UK.
     * Going back with getRegionCode therefore gives UK for a French entry.
     */
    public static GiantBombRegionEnum fromYoopsieCountry(YoopsieCountry yoopsieCountry) {
        if (yoopsieCountry == null) {
            return null;
        }
        switch (yoopsieCountry) {
            case US:
            case CA:
                return US;
            case FR:
            case DE:
            case IT:
            case ES:
            case UK:
                return UK;
            case JP:
                return JP;
            case AU:
                return AU;
        }
        // A non-null country outside the listed cases ends here with an exception, not null.
        throw new UnsupportedOperationException();
    }
}
