/*
 * Collects WHERE conditions joined by AND and keeps their arguments in insertion order, storing
 * booleans as 1 or 0 and returning every argument as a string. An inclusive amount range is kept
 * separate and rendered only by buildAmountClause; it is never merged into getWhereClause.
 */
package app.money;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {

    private final StringBuilder conditions = new StringBuilder();
    private List args;
    /**
     * Long.MAX_VALUE marks minAmount or maxAmount as unset, so setting a bound to that value
     * clears it.
     */
    private long minAmount;
    private long maxAmount;

    public QueryBuilder() {
        args = new ArrayList();
        minAmount = Long.MAX_VALUE;
        maxAmount = Long.MAX_VALUE;
    }

    private void addArgs(Object[] args) {
        for (Object arg : args) {
            // Each argument must be non-null, because getClass is called on it.
            if (arg.getClass() == boolean.class || arg.getClass() == Boolean.class) {
                arg = (arg.equals(Boolean.TRUE) ? 1 : 0);
            }
            this.args.add(arg);
        }
    }

    public QueryBuilder addCondition(String condition) {
        if (conditions.length() > 0) {
            conditions.append(" AND ");
        }
        conditions.append(condition);
        return this;
    }

    public QueryBuilder addConditionWithArgs(String condition, Object...args) {
        addCondition(condition).addArgs(args);
        return this;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Bounds are written as literal numbers, so min 100 and max 500 give "100 <= amount AND amount
     * <= 500"; with neither set, the result is empty.
     */
    public String buildAmountClause() {
        StringBuilder builder = new StringBuilder();
        if (minAmount != Long.MAX_VALUE) {
            builder.append(minAmount).append(" <= amount");
        }
        if (maxAmount != Long.MAX_VALUE) {
            if (builder.length() > 0) builder.append(" AND ");
            builder.append("amount <= ").append(maxAmount);
        }
        return builder.toString();
    }

    public String getWhereClause() {
        return conditions.toString();
    }

    public String[] getArgs() {
        String[] argsArray = new String[args.size()];
        for (int i = 0; i < argsArray.length; i++) {
            argsArray[i] = args.get(i).toString();
        }
        return argsArray;
    }
}
