package com.fendevel.tradition.entity;

/**
 * 服务器返回的数据
 */
public class QTResultData<T> {

    /**
     * 1 means success; any other state comes with a description.
     */
    private int state;
    private String description;
    private int totalCount;
    private T data;

    public int getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public T getData() {
        return data;
    }
}
