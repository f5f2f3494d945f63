package resto.transfer.documents;

import org.jetbrains.annotations.NotNull;

import resto.back.sales.CloseSessionEvent;

/**
 * The takings of a closed cash session; its number is the session's number.
 */
public class ExternalProfitTaking extends ExternalDocument {

    public ExternalProfitTaking(@NotNull CloseSessionEvent event) {
        super(new Header(event.getId(), String.valueOf(event.getSessionNumber()), event.getDate()));
    }
}
