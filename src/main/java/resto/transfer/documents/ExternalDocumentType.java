/*
 * Kinds of document sent out: profit taking, incoming and outgoing invoices.
 */
package resto.transfer.documents;

public enum ExternalDocumentType {
    PROFIT_TAKING_DOCUMENT,
    INCOMING_INVOICE,
    OUTGOING_INVOICE
}
