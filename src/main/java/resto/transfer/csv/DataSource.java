package resto.transfer.csv;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CSV text read row by row: one row a line, the columns in the order of the fields set.
 */
public class DataSource {

    @NotNull
    private final Iterator<CSVRecord> records;
    @NotNull
    private List<? extends Field> fields = List.of();
    private long itemNumber;

    public DataSource(@NotNull Reader reader) {
        try {
            records = CSVFormat.DEFAULT.parse(reader).iterator();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setFields(@NotNull List<? extends Field> fields) {
        this.fields = fields;
    }

    /**
     * The next row as field to cell text, a missing cell left out; null at the end.
     */
    @Nullable
    public Map<Field, String> read() {
        if (!records.hasNext()) {
            return null;
        }
        CSVRecord record = records.next();
        itemNumber = record.getRecordNumber();
        Map<Field, String> row = new HashMap<>();
        for (int i = 0; i < fields.size() && i < record.size(); i++) {
            row.put(fields.get(i), record.get(i));
        }
        return row;
    }

    /**
     * The number of the row last read, from 1.
     */
    public long itemNumber() {
        return itemNumber;
    }
}
