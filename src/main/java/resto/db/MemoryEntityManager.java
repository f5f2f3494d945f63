package resto.db;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The in-memory entity manager the program creates, with the start of its open period.
 */
public class MemoryEntityManager extends AbstractMemoryEntityManager {

    @NotNull
    private final Date periodStartDate;

    public MemoryEntityManager(@NotNull Date periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    @NotNull
    @Override
    public Date getPeriodStartDate() {
        return periodStartDate;
    }
}
