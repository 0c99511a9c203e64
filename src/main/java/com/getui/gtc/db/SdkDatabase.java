/*
 * Gives the AbstractDb base class its database name, produced at run time by StringDecoder and
 * interned, and a fixed schema version of 1.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

/**
 * Sdk 数据库类
 */
public class SdkDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
