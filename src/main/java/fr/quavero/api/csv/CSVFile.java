/*
 * Holds parsed CSV data as a header-name-to-column-index map plus a list of raw row arrays, and
 * answers lookups by name or by position. Name lookups go through the map to get an index, then
 * index into the row array. `getRowsCols` turns each row into a name-to-value map. The map and row
 * list passed in or set are stored and returned as the same objects, not copied.
 */
package fr.quavero.api.csv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CSVFile implements Serializable {

    private static final long serialVersionUID = -6220228801404597593L;

    /**
     * Header name to zero-based column index; empty when the data had no header, which makes every
     * name lookup miss.
     */
    private HashMap<String, Integer> mHeadersColsIndexs;
    private ArrayList<String[]> mRows;

    public CSVFile() {
        this(new HashMap<>(), new ArrayList<>());
    }

    public CSVFile(HashMap<String, Integer> headersColsIndexs, ArrayList<String[]> rows) {
        mHeadersColsIndexs = headersColsIndexs;
        mRows = rows;
    }

    /**
     * Returns -1 for an unknown header name instead of throwing.
     */
    public int getColIndex(String key) {
        if (mHeadersColsIndexs.containsKey(key))
            return mHeadersColsIndexs.get(key);
        return -1;
    }

    /**
     * An unknown header gives "", but a known header whose row is too short still throws from the
     * positional overload.
     */
    public String getString(String key, int rowIndex) {
        if (mHeadersColsIndexs.containsKey(key))
            return getString(mHeadersColsIndexs.get(key), rowIndex);
        return "";
    }

    public HashMap<String, Integer> getHeadersColsIndexs() {
        return mHeadersColsIndexs;
    }

    public void setHeadersColsIndexs(HashMap<String, Integer> headersColsIndexs) {
        mHeadersColsIndexs = headersColsIndexs;
    }

    public ArrayList<String[]> getRows() {
        return mRows;
    }

    /**
     * Rows with fewer cells than some header's index are dropped whole. For example, headers {a:0,
     * b:2} and row ["x","y"]: index 2 is not below length 2, so the row is skipped.
     */
    public ArrayList<Map<String, String>> getRowsCols() {
        ArrayList<Map<String, String>> rowsCols = new ArrayList<>();
        for (String[] row : mRows) {
            Map<String, String> rowCols = new HashMap<>();
            boolean valid = true;
            for (String header : mHeadersColsIndexs.keySet()) {
                if (mHeadersColsIndexs.get(header) < row.length)
                    rowCols.put(header, row[mHeadersColsIndexs.get(header)]);
                else {
                    valid = false;
                    break;
                }
            }

            if (valid)
                rowsCols.add(rowCols);
        }

        return rowsCols;
    }

    public void setRows(ArrayList<String[]> rows) {
        mRows = rows;
    }

    public void deleteRow(int rowIndex) {
        mRows.remove(rowIndex);
    }

    /**
     * No bounds checks: a bad row index makes `ArrayList.get` throw, and a bad column index throws
     * `ArrayIndexOutOfBoundsException`.
     */
    public String getString(int colIndex, int rowIndex) {
        return mRows.get(rowIndex)[colIndex];
    }

    public int size() {
        return mRows.size();
    }

}
