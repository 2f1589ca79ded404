/*
 * The user's published posts, held in userReleases, which starts empty, on top of ListResult's
 * fields.
 */
package com.jd.pet.result;

import java.util.ArrayList;
import java.util.List;

public class UserReleaseListResult extends ListResult {

    private static final long serialVersionUID = 3122156259964033759L;
    
    /** 发布列表 */
    public List<UserReleaseResult> userReleases = new ArrayList<UserReleaseResult>();
    
    /**
     * Key name paired with the userReleases list.
     */
    public interface TAG{
        public static final String USER_RELEASES = "userReleases";
    }
}
