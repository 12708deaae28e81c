package imaginea.uvcharts.graphdef;

import imaginea.uvcharts.UvUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class UvGraphDefinition {
    private ArrayList<String> categories;
    private HashMap<String, ArrayList<KeyValuePair>> dataset;

    public UvGraphDefinition() {
        categories = new ArrayList<String>(1);
        dataset = new LinkedHashMap<String, ArrayList<KeyValuePair>>();
    }

    /**
     * Get a list containing a set of all keys
     * @return the HashSet
     */
    public HashSet<String> getAllKeys() {
        // A LinkedHashSet keeps names in first-seen order; the total pair count only sizes it,
        // since duplicates collapse.
        HashSet<String> keys = new LinkedHashSet<String>(getTotalSize());

        
        for(ArrayList<KeyValuePair> dataPairs : dataset.values()) {
            for(KeyValuePair pair: dataPairs) {
                keys.add(pair.getName());
            }
        }
        return keys;
    }

    /**
     * Does a list have an item with a certain key?
     * @param list the list
     * @param key the string key
     * @return true or false
     */
    private boolean hasListKey(Collection <KeyValuePair> list, String key) {
      Iterator<KeyValuePair> iter = list.iterator();
      while (iter.hasNext()) {
           KeyValuePair pair = iter.next();
           if (pair.getName().equals(key)) {
               return true;
           }
      }
      return false;
    }


    /**
     * For the data handling in Javascript it is necessary that ALL categories (groups in the data set) have
     * exactly the same amount of bars, therefore we iterate and add "missing" bars where necessary
     */
    public UvGraphDefinition addKeysWhereNecessary() {

        // Padding only matters when there are at least two categories to align.
        if (categories.size() > 1) {
            Collection<String> keys =  getAllKeys();

            for (ArrayList<KeyValuePair> dataPairs: dataset.values()) {
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (!hasListKey(dataPairs, key)) {
                        // Missing names are added with value 0 so every category ends up with the
                        // same set of names.
                        dataPairs.add(new KeyValuePair(key, 0));
                    }
                }
            }
        }

        return this;
    }

    /**
     * Cuts long labels down to a specific length
     * @param maxlength the maximum length of a label
     */
    public void shortenNames(int maxlength) {

        Iterator<ArrayList<KeyValuePair>> iter = dataset.values().iterator();
        while (iter.hasNext()) {
            ArrayList<KeyValuePair> kvpairs = iter.next();
            for (KeyValuePair kv: kvpairs) {
                // Names are changed in place on the shared pair objects.
                kv.setName(UvUtils.ellipsize(kv.getName(), maxlength));
            }
        }
    }

    /**
     * Returns the highest value
     * @return the value
     */
    public int getHighestValue() {
        
        // Starting from 0 means the result is never negative: an empty dataset or all-negative
        // values return 0.
        int highest = 0;
        Iterator<ArrayList<KeyValuePair>> iter = dataset.values().iterator();
        while (iter.hasNext()) {
            ArrayList<KeyValuePair> kvpairs = iter.next();
            for (KeyValuePair kv: kvpairs) {
                if (kv.getValue() > highest) {
                    highest = kv.getValue();
                }
            }
        }
        return highest;
    }

     /**
     * Returns the length of the longest name
     * @return the length
     */
    public int getLongestNameLength() {
        String longest = getLongestName();
        return longest != null ? longest.length() : 0;
    }

     /**
     * Returns the longest name
     * @return the name
     */
    public String getLongestName() {
        // Starting from an empty string means the result is never null; on ties the first name
        // found wins.
        String longest = "";
        Iterator<ArrayList<KeyValuePair>> iter = dataset.values().iterator();
        while (iter.hasNext()) {
            ArrayList<KeyValuePair> kvpairs = iter.next();
            for (KeyValuePair kv: kvpairs) {
                if (kv.getName().length() > longest.length()) {
                    longest = kv.getName();
                }
            }
        }
        return longest;
    }

    /**
     * Creates the pairs from a map of their basic keys and values
     * @param cat The name of the data category or group
     * @param data the actual data
     * @return this UvGraphDefinition
     */
    public UvGraphDefinition putKeyValuePairs(String cat, Map<String, Integer> data) {
        ArrayList<KeyValuePair> dataPairs = createList(cat);
        for(Map.Entry<String, Integer> entry: data.entrySet()) {
            dataPairs.add(new KeyValuePair(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    private ArrayList<KeyValuePair> createList(String cat) {
        ArrayList<KeyValuePair> dataPairs = dataset.get(cat);
        if (dataPairs == null) {
            dataPairs =  new ArrayList<KeyValuePair>();
            dataset.put(cat, dataPairs);
            // The contains check keeps categories free of duplicates even if the dataset and
            // category list were ever out of step.
            if (!categories.contains(cat)) {
                categories.add(cat);
            }
        }
        return dataPairs;
    }

    /**
     * Returns the total value of a list of KeyValuePairs
     * @param list the pairs to sum up
     * @return the int total 
     */
    private int getValueTotal(List<KeyValuePair> list) {
        return StreamSupport.stream(list)
            .mapToInt(pair -> pair.getValue()).sum();
    }

    /**
     * Sorts the dataset, first by total value of the lists, then by the keys of each list, set by the params
     * @param field the field to sort on
     * @param order ascending or descending
     * @return the sorted UvGraphDefinition
     */
    public UvGraphDefinition sortData(int field, boolean order) {
        // First sort the arraylists by sum of values in each
        ArrayList<Map.Entry<String, ArrayList<KeyValuePair>>> datasetList= new ArrayList<Map.Entry<String, ArrayList<KeyValuePair>>>(dataset.entrySet());
        // Lists are ordered by descending sum of values, so the category with the largest total
        // comes first.
        Collections.sort(datasetList,  (o1, o2) -> intCompare(getValueTotal(o2.getValue()),
            getValueTotal(o1.getValue())));
        // The map is a LinkedHashMap, so clearing and re-inserting in sorted order makes iteration
        // follow the new order.
        dataset.clear();
        StreamSupport.stream(datasetList)
             .forEach(item -> dataset.put(item.getKey(), item.getValue()));


        // Then sort each arrayList entry by the specified field

        ArrayList<ArrayList<KeyValuePair>> dataLists = new ArrayList<ArrayList<KeyValuePair>>(dataset.values());
        UvGraphDefComparator comp = new UvGraphDefComparator(field, order);
        // Sort first data list according to user specification
        if (dataLists.size() > 0) {
            // Only the first list is sorted with the requested field and order; every other list
            // follows its order.
            Collections.sort(dataLists.get(0), comp);
        }
        // Then sort rest of the lists to keep values aligned with the first list:
        if (dataLists.size() > 1) {
            ArrayList<KeyValuePair> base_list = dataLists.get(0);

            for (int i = 1; i < dataLists.size(); i++) {
                ArrayList<KeyValuePair> curr_list = dataLists.get(i);
                // Each other list is ordered by where its names appear in the first list, keeping
                // bars with the same name aligned across categories. Names absent from the first
                // list get index -1 and so come before all others.
                Collections.sort(curr_list, (o1, o2) -> intCompare(
                    indexOfList(base_list, o1),
                    indexOfList(base_list, o2)
                    ));
            } 
        }
        return this;
    }

    /**
     * Return the index of a KeyValuePair in a List
     * @param list the list to look in 
     * @param pair the KeyValuePair to find
     * @return the index or -1 for not found
     */
    private int indexOfList(List<KeyValuePair> list, KeyValuePair pair) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(pair.getName())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Adds a single pair to a data category
     * @param cat The name of the data category or group
     * @param kv the key value pair to add
     * @return this UvGraphDefinition
     */
    public UvGraphDefinition putKeyValuePair(String cat, KeyValuePair kv) {
        ArrayList<KeyValuePair> dataPairs = createList(cat);
        dataPairs.add(kv);
        return this;
    }

    public int getTotalSize() {
        int size = 0;
        Iterator<ArrayList<KeyValuePair>> iter = dataset.values().iterator();
        while (iter.hasNext()) {
            ArrayList<KeyValuePair> list = iter.next();
            size += list.size();
        }
        return size;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public HashMap<String, ArrayList<KeyValuePair>> getDataset() {
        return dataset;
    }

    /**
     * Returns only -1, 0 or 1, and avoids the overflow that subtracting two ints could cause.
     */
    public static int intCompare(int a, int b) {
        return a < b ? -1
            : a == b ? 0
            : 1;
    }

}
