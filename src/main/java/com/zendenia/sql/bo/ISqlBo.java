package com.zendenia.sql.bo;

/**
 * Interface for SQL Business Objects
 * 
 * 
 */
public interface ISqlBo {

    /**
     * @return the select
     */
    public boolean isSelect();

    /**
     * @return the update
     */
    public boolean isUpdate();

}
