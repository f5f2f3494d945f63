/*
 * An event holding only a session id and date, both handed to the RestoEvent base.
 */
package resto.back.sales;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.event.RestoEvent;

public class ItemSaleEvent extends RestoEvent {

    public ItemSaleEvent(@NotNull Guid sessionId, @NotNull Date date) {
        super(sessionId, date);
    }
}
