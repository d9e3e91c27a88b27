/*
 * Lets xUtils store DownloadState as an INTEGER column. Writes save DownloadState.value(), and
 * reads map the integer back with DownloadState.valueOf.
 */
package com.elnenix.sskcloud.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 下载状态的数据库转换器
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int columnIndex) {
        return DownloadState.valueOf(cursor.getInt(columnIndex));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
