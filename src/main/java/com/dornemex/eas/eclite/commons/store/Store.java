/*
 * Base for one table definition: the table name defaults to the subclass's simple name, subclasses
 * supply the create SQL, and both post-create hooks return null unless overridden.
 */
package com.dornemex.eas.eclite.commons.store;

import java.io.Serializable;

public abstract class Store implements Serializable {

    public String getStoreName() {
        return getClass().getSimpleName();
    }

    public abstract String getCreateSQL();

    public String getPostCreatSQL() {
        return null;
    }

    /**
     * 与getPostCreatSQL一样，用于在建表后执行多条语句
     */
    public String[] getPostCreateSQLs() {
        return null;
    }
}
