/*
 * Singleton holding the current user model in memory. `login` also records the user ID in shared
 * preferences and inserts the model into the database, while `logout` blanks the in-memory fields,
 * the stored token and the database rows.
 */
package cn.com.hy.gty.manager;

import android.text.TextUtils;

import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.List;

public class GTYMasterMGR {

    private static GTYMasterMGR instance;
    /**
     * Starts as an empty model, so `getMaster` returns a non-null object until `setMaster(null)`
     * is called.
     */
    private CFXMasterMM master = new CFXMasterMM();

    public static GTYMasterMGR getInstance() {
        if (instance == null) {
            synchronized (GTYMasterMGR.class) {
                if (instance == null) {
                    instance = new GTYMasterMGR();
                }
            }
        }

        return instance;
    }

    public CFXMasterMM getMaster() {
        return master;
    }

    public void setMaster(CFXMasterMM master) {
        this.master = master;
    }

    /**
     * Success depends only on the insert result string containing "0". A null argument returns
     * false and leaves state unchanged.
     */
    public boolean login(CFXMasterMM aMaster) {

        boolean loggedIn = false;

        if (aMaster != null) {
            master = aMaster;
            String currentId = master.getUserID();
            ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "cons_share_db_user_id", currentId);
            String r = DBUtils.getInstance().insert(CFXMasterMM.class, master);
            if (r.contains("0")) {
                loggedIn = true;
            }
        }

        return loggedIn;
    }

    /**
     * The model object is blanked in place rather than replaced, so references held elsewhere see
     * the cleared ID and login name.
     */
    public void logout() {
        String userId = master.getUserID();
        if (TextUtils.isEmpty(userId) || userId.equals("null")) {
            List<CFXMasterMM> current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
            if (current != null && current.size() > 0) {
                CFXMasterMM temp = current.get(0);
                userId = temp.getUserID();
            }
        }

        master.setUserID("");
        master.setLoginName("");
        ShareUtils.getInstance().commit(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", "");
        DBUtils.getInstance().delete(CFXMasterMM.class, "", "");
    }
}
