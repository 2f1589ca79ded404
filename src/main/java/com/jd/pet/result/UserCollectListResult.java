/*
 * The user's saved posts, held in userCollects, which starts empty, on top of ListResult's fields.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class UserCollectListResult extends ListResult {

    private static final long serialVersionUID = 3122156259964033759L;
    
    /** 收藏列表 */
    public List<UserCollectResult> userCollects = new ArrayList<UserCollectResult>();
    
    /**
     * Key name paired with the userCollects list.
     */
    public interface TAG{
        public static final String USER_COLLECTS = "userCollects";
    }
}
