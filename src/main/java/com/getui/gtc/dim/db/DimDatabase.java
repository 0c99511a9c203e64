/*
 * Names the database behind DimTable storage and fixes its schema version at 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.Hc66c0fba;

import com.getui.gtc.base.db.AbstractDb;

public class DimDatabase extends AbstractDb {
    @Override
    public String getDbName() {
        return Hc66c0fba._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
