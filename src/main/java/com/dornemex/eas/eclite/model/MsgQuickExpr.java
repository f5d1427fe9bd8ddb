/*
 * A serializable record of a quick expression, the person it belongs to, and an optional time.
 * Equality, hashing and toString use only expr and personId, so two entries that differ only in
 * time count as the same entry in a HashSet.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.Objects;

public class MsgQuickExpr implements Serializable {
    public String expr;
    public String personId;
    public String time;
    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    public MsgQuickExpr(String expr, String personId, String time) {
        this.expr = expr;
        this.personId = personId;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance is never equal to a plain MsgQuickExpr.
        if (o == null || getClass() != o.getClass()) return false;
        MsgQuickExpr that = (MsgQuickExpr) o;
        return Objects.equals(expr, that.expr) && Objects.equals(personId, that.personId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expr, personId);
    }

    @Override
    public String toString() {
        return "MsgQuickExpr{" +
                "expr='" + expr + '\'' +
                ", personId='" + personId + '\'' +
                '}';
    }
}
