/*
 * Adds, removes and looks up ThreeCount rows via XDBUtils; a lookup finds a row by write id and
 * user code.
 */
package com.gallavio.lubunu.db;

import com.gallavio.lubunu.bean.ThreeCount;
import com.gallavio.lubunu.util.xutils.XDBUtils;

import java.util.List;

import org.xutils.ex.DbException;

public class ThreeCountBLL {

    //保存
    public void addThreeCountData(ThreeCount threeCount) {
        try {
            XDBUtils.getDbManager().save(threeCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void removeThreeCountData(ThreeCount threeCount) {


        try {
            // Deletes the stored row matching this entity.
            XDBUtils.getDbManager().delete(threeCount);


        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //查询
    public ThreeCount queryThreeCountData(String writeId, String usercode) {
        try {

            // Loads every ThreeCount row and scans them in memory, returning the first whose
            // writeId and userCode both match; null if none match, the table is empty or the read
            // fails.
            List<ThreeCount> countBeans = XDBUtils.getDbManager().findAll(ThreeCount.class);
            for (int i = 0; countBeans != null && i < countBeans.size(); i++) {
                if (countBeans.get(i).getWriteId().equals(writeId)&&usercode.equals(countBeans.get(i).getUserCode())) {
                    return countBeans.get(i);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
