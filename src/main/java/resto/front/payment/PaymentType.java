/*
 * Stored payment type with only a new random id and the deleted flag.
 */
package resto.front.payment;

import resto.db.Guid;
import resto.db.PersistedEntity;

public class PaymentType extends PersistedEntity {

    public PaymentType() {
        super(Guid.next());
    }
}
