/*
 * A generic reply envelope read through getters, where T is the record type carried in its list.
 */
package com.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回的Json：Result "1" 表示成功，Message 为提示，List 为数据
 */
public class HttpBase<T> {

    private String Result;

    private String Message;

    /**
     * Starts empty, so getList() returns a list rather than null when nothing fills it.
     */
    private List<T> List = new ArrayList<T>();

    public String getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }

    public List<T> getList() {
        return List;
    }
}
