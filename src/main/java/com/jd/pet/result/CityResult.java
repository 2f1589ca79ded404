/*
 * Describes one city by name, numeric code and pinyin, with TAG naming the keys.
 */
package com.jd.pet.result;

public class CityResult extends Result {
    public interface TAG {
            String NAME     = "name";
            String CODE     = "code";
            String PINYIN   = "pinyin";
    }
    
    public String   name;
    public long     code;
    public String   pinyin;
}
