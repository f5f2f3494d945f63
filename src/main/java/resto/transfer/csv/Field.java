package resto.transfer.csv;

/**
 * A column of an import format; each constant of a format enum is one.
 */
public interface Field {

    String name();
}
