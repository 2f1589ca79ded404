/*
 * A label and code pair; the code comes from the key value, not code.
 */
package com.jd.pet.result;

/**
 * 状态
 * 
 */
public class StateResult extends Result {

    /** 名称 */
    public String label;
    /** 代码 */
    public long code;

    @Override
    public String toString() {
        return "StateResult [label=" + label + ", code=" + code + ", toString()=" + super.toString() + "]";
    }

    public interface TAG {
        public static final String LABEL = "label";
        public static final String CODE = "value";
    }

}
