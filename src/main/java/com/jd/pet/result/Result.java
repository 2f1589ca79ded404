/*
 * Base class that the result types here extend, directly or through other result classes; it
 * carries the success flag, error fields, response time and a data string, and is Serializable so
 * results can be passed as serialized objects.
 */
package com.jd.pet.result;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * Pinned so deserialization does not reject stored instances just because the computed class
     * hash changed.
     */
    private static final long serialVersionUID = -7122601530305070799L;

    /** ERROR KEY */
    public String errorCode;

    /** ERROR MESSAGE */
    public String errorMessage;

    /** 是否正确 */
    public boolean success;

    /** 响应时间 */
    public long time;

    /** 数据 */
    public String data;

    public interface TAG {
        public static final String TIME = "time";
        public static final String SUCCESS = "success";
        public static final String ERROR_CODE = "errorKey";
        public static final String ERROR_MESSAGE = "errorCode";
        public static final String DATA = "data";
    }

    /**
     * Summarises errorMessage, success and time only; errorCode and data are left out.
     */
    @Override
    public String toString() {
        return "Result [errorMessage=" + errorMessage + ", success=" + success + ", time=" + time + "]";
    }
}
