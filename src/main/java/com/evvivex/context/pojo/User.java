/*
 * Holds four string fields of the current user, with plain getters and setters and no checks;
 * Example fills only pkUuid before storing the object in ThreadLocalContext.
 */
package com.evvivex.context.pojo;

/**
 * The current user; ShardCode reads its fields by name.
 */
public class User {

    /**
     * All four fields stay null until set; nothing here fills, checks or trims them.
     */
    private String userCode;
    private String pkUuid;
    private String branchType;
    private String organId;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPkUuid() {
        return pkUuid;
    }

    public void setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
    }

    public String getBranchType() {
        return branchType;
    }

    public void setBranchType(String branchType) {
        this.branchType = branchType;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
