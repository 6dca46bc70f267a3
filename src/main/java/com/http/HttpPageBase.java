/*
 * Extends HttpBase with a total item count for list responses, kept as an unparsed string.
 */
package com.http;

/**
 * 如果是列表请求，Json值包含分页信息（数据总数）
 */
public class HttpPageBase<T> extends HttpBase<T> {


    private String TotalCount;

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        this.TotalCount = totalCount;
    }

}
