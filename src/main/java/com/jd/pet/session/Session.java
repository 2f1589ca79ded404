/*
 * Holds the app's shared sign-in state as one object. The token, cookie, first-run flag and update
 * time are marked as persistent config entries. The account detail and the two date times live
 * only in memory.
 */
package com.jd.pet.session;

import android.content.Context;

import com.renribex.content.config.PersistentConfig;
import com.renribex.content.config.PersistentConfigEntry;
import com.jd.pet.result.AccountDetailResult;

public class Session extends PersistentConfig {

    /**
     * Created on the first call to instance and reused after that, so every caller reads and
     * writes the same fields.
     */
    private static Session sInstance;

    @PersistentConfigEntry
    public String token;

    @PersistentConfigEntry(defaultValue = "true")
    public boolean isFirstRun;

    @PersistentConfigEntry
    public String cookie;

    public AccountDetailResult accountDetail;

    public long collectDateTime = 0;

    public long releaseDateTime = 0;

    @PersistentConfigEntry
    public long persistentDataUpdateAt;

    private Session(Context context) {
        super(context);
    }

    public static Session instance(Context context) {
        if (sInstance == null) {
            sInstance = new Session(context);
        }
        return sInstance;
    }

    /**
     * Sign-in is judged by the token alone, so a cookie without a token still counts as signed
     * out.
     */
    public boolean isSignIn() {
        return token != null;
    }

    /**
     * Clears both credentials and always returns true; the in-memory account detail and date times
     * are left as they are.
     */
    public Boolean signOut() {
        token = null;
        cookie = null;
        return true;
    }

}
