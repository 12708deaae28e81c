package imaginea.uvcharts.graphdef;

import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator for the respective associative arrays of the graph definition (categories)
 * 
 */
public class UvGraphDefComparator implements Comparator<KeyValuePair> {
    public static final int FIELD_NAME = 1;
    public static final int FIELD_VALUE = 2;

    int field;
    boolean asc;

    /**
     * Constructor
     * @param field which field to sort: Name or value
     * @param asc the sorting order: ascending or descending
     */
    public UvGraphDefComparator(int field, boolean asc) {
        this.field = field;
        this.asc = asc;
    }

    @Override
    public int compare(KeyValuePair o1, KeyValuePair o2) {


        // Any field value other than FIELD_NAME sorts by value, so an unknown field code falls
        // through to the value ordering.
        if (field == FIELD_NAME) {
            // Descending order swaps the operands rather than negating the result, so both
            // directions stay consistent.
            return asc ? getName(o1).compareTo(getName(o2)) : getName(o2).compareTo(getName(o1));
        }else {
            return asc ? getValue(o1).compareTo(getValue(o2)) : getValue(o2).compareTo(getValue(o1));
        }
    }


     /**
     * Returns the name of the key object
     * @param k the KeyValuePair object
     * @return the lowercase name
     */
    private String getName(KeyValuePair k) {
       // Names are lowercased with a fixed locale so ordering is case-insensitive and does not
       // depend on the default locale.
       return k.getName().toLowerCase(Locale.US);
    }

    /**
     * Returns the value of the key object
     * @param k the KeyValuePair object
     * @return the value
     */
    private Integer getValue(KeyValuePair k) {
        return k.getValue();
    }
}
