/*
 * Part of the printer SDK replacement in stubs/: rows of cells, each padded with spaces (or cut)
 * to its column's width in characters, one line a row.
 */
package com.printer.sdk;

public class Table {
    private final int[] columnWidths;
    private final String[][] rows;

    public Table(int[] columnWidths, String[][] rows) {
        this.columnWidths = columnWidths;
        this.rows = rows;
    }

    public String getTableText() {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            for (int i = 0; i < columnWidths.length; i++) {
                String cell = i < row.length && row[i] != null ? row[i] : "";
                int width = columnWidths[i];
                if (cell.length() > width) {
                    cell = cell.substring(0, width);
                }
                text.append(cell);
                for (int pad = cell.length(); pad < width; pad++) {
                    text.append(' ');
                }
            }
            text.append('\n');
        }
        return text.toString();
    }
}
