/*
 * Holds binding data as public fields: a token, a user pin, a nickname, an int type and a cookie,
 * with TAG naming each key.
 */
package com.jd.pet.result;

public class BindResult extends Result {

    private static final long serialVersionUID = -5888386460555838962L;

    public interface TAG {
        String TOKEN = "token";
        String USER_PIN = "userPin";
        String NICKNAME = "nickName";
        String TYPE = "type";
        /**
         * The cookie field's key is appCookie, so here the field name and the key differ.
         */
        String APP_COOKIE = "appCookie";
    }

    public String token;
    public String userPin;
    public String nickName;
    public int type;
    public String cookie;

    @Override
    public String toString() {
        // Prints every field, including the token and cookie values.
        return "BindJDResult [token=" + token + ", userPin=" + userPin + ", nickName=" + nickName
                + ", type=" + type + ", cookie=" + cookie + "]";
    }

}
