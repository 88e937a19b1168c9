/*
 * Serializable container for issue types and a total count. Its list starts empty rather than
 * null.
 */
package com.dalterex.app.core.modules.msger.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IssueTypeList implements Serializable {
    public static final long serialVersionUID = 1L;

    public int total;
    public List<IssueType> data;

    public IssueTypeList() {
        data = new ArrayList<IssueType>();
    }
}
