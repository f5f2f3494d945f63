/*
 * Concrete session event for a user action, adding nothing to RestoEvent.
 */
package resto.event;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import resto.db.Guid;

public class UserActionEvent extends RestoEvent {

    public UserActionEvent(@NotNull Guid sessionId, @NotNull Date date) {
        super(sessionId, date);
    }
}
