/*
 * Base of cash-session events: each gets a new random id and keeps its session's id and the date
 * it happened, the id TransferDao.getSessionEvents looks events up by.
 */
package resto.event;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;
import resto.db.PersistedEntity;

/**
 * An event of a cash session.
 */
public abstract class RestoEvent extends PersistedEntity {

    @NotNull
    private final Guid sessionId;
    @NotNull
    private final Date date;

    protected RestoEvent(@NotNull Guid sessionId, @NotNull Date date) {
        super(Guid.next());
        this.sessionId = sessionId;
        this.date = date;
    }

    @NotNull
    public Guid getSessionId() {
        return sessionId;
    }

    @NotNull
    public Date getDate() {
        return date;
    }
}
