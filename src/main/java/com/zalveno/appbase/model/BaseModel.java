package com.zalveno.appbase.model;

import com.zalveno.appbase.ListItem;
import com.zalveno.appbase.db.DbModel;

/**
 * 数据模型基类：可作数据库行，也可作列表项
 */
public class BaseModel extends DbModel implements ListItem {
    public BaseModel() {
    }
}
