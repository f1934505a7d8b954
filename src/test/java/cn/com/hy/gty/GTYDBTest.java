package cn.com.hy.gty;

import static org.junit.Assert.assertEquals;

import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.MyMessageEntity;
import cn.com.hy.gty.utils.db.DBUtils;
import cn.com.hy.gty.utils.db.Paramter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GTYDB建好的表：经DBUtils写入、读出、删除一行；数据对象按JSON填字段 */
@RunWith(RobolectricTestRunner.class)
public class GTYDBTest {

    private static final String SUCESS = "{\"result\":\"0\"}";

    @Test
    public void aUserRowIsWrittenReadBackAndDeleted() {
        DBUtils.releaseDatabase();
        DBUtils db = DBUtils.getInstance();
        CFXMasterMM user = new CFXMasterMM();
        user.setUserID("u1");
        user.setUserNickName("小明");
        user.setUserSex("1");
        assertEquals(SUCESS, db.insert(CFXMasterMM.class, user));

        List<CFXMasterMM> rows = db.select(null, null, "", CFXMasterMM.class);
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).getUserID());
        assertEquals("小明", rows.get(0).getUserNickName());

        assertEquals(SUCESS, db.delete(CFXMasterMM.class, "user_id", "u1"));
        assertEquals(0, db.select(null, null, "", CFXMasterMM.class).size());
        assertEquals(0, db.select(null, null, "", MyMessageEntity.class).size());
    }

    /** 字段为private的数据对象 */
    static class Spot extends GTYObject {
        @Paramter(column_name = "name")
        private String name;
        @Paramter(column_name = "count")
        private int count;

        Spot(String aJson) {
            super(aJson);
        }
    }

    @Test
    public void privateFieldsTakeTheirValuesFromTheJson() {
        Spot spot = new Spot("{\"name\":\"天池\",\"count\":\"3\"}");
        assertEquals("天池", spot.name);
        assertEquals(3, spot.count);
    }
}
