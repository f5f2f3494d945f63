/*
 * The states a document can have: new, processed or deleted.
 */
package resto.back.documents;

public enum DocumentStatus {
    NEW,
    PROCESSED,
    DELETED
}
