/*
 * Supplies AbstractTable with this table's name and its creation SQL, both produced at run time by
 * StringDecoder and interned.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

/**
 * 状态表
 */
public class StatusTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }
}
