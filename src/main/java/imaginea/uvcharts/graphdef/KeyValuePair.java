package imaginea.uvcharts.graphdef;

/**
 * One bar or slice of a data category, serialized as { "name": ..., "value": ... }.
 */
public class KeyValuePair {
    /**
     * The field names are the JSON keys, so renaming a field changes the output.
     */
    String name;
    int value;

    public KeyValuePair(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }
}
