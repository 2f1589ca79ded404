/*
 * One pet type with a name, a numeric code and a pinyin string; PetClassTypeResult extends it.
 */
package com.jd.pet.result;

public class PetTypeResult extends Result {
    public interface TAG {
        String NAME     = "name";
        String CODE     = "code";
        String PINYIN   = "pinyin";
    }
    
    public String   name;
    public long     code;
    public String   pinyin;

}
