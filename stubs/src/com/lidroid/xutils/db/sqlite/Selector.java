package com.lidroid.xutils.db.sqlite;

/**
 * Replacement of xUtils' DbUtils: a query on one entity class with one condition and one order.
 */
public class Selector {

    final Class<?> entityType;
    String column;
    String op;
    Object value;
    String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is put into the SQL as it is ("=", "<", "like", ...); value is bound as a parameter. */
    public Selector where(String column, String op, Object value) {
        // One condition only; xUtils also offers and(), or(), limit() and offset().
        this.column = column;
        this.op = op;
        this.value = value;
        return this;
    }

    /** columnName is put into the SQL as it is. */
    public Selector orderBy(String columnName, boolean desc) {
        this.orderBy = " ORDER BY " + columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with one "?" or "" without a condition, then the ORDER BY clause if any. */
    public String getWhere() {
        return (column == null ? "" : " WHERE " + column + " " + op + " ?") + orderBy;
    }

    public String[] getArgs() {
        return column == null ? null : new String[]{String.valueOf(value)};
    }
}
