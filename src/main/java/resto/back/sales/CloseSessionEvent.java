/*
 * Holds the data of a session close: the session id and date, which go to the RestoEvent base,
 * plus the session number, cash register number, and an optional conception and department. All
 * fields are set once in the constructor and are only read afterwards.
 */
package resto.back.sales;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.chain.corporation.DepartmentEntity;
import resto.config.Conception;
import resto.db.Guid;
import resto.event.RestoEvent;

public class CloseSessionEvent extends RestoEvent {

    private final int sessionNumber;
    private final int cashRegNumber;
    @Nullable
    private final Conception conception;
    @Nullable
    private final DepartmentEntity department;

    public CloseSessionEvent(@NotNull Guid sessionId, @NotNull Date date, int sessionNumber, int cashRegNumber,
            @Nullable Conception conception, @Nullable DepartmentEntity department) {
        // Only the session id and date go to the base; the other values stay in this class.
        super(sessionId, date);
        this.sessionNumber = sessionNumber;
        this.cashRegNumber = cashRegNumber;
        this.conception = conception;
        this.department = department;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public int getCashRegNumber() {
        return cashRegNumber;
    }

    @Nullable
    public Conception getConception() {
        return conception;
    }

    @Nullable
    public DepartmentEntity getDepartment() {
        return department;
    }
}
