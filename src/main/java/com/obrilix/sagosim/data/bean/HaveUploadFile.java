/*
 * Holds an action code, an error code, a String named isHave and an MD5 string, with plain
 * accessors and a toString. Unlike several sibling beans, it does not implement Serializable.
 */
package com.obrilix.sagosim.data.bean;

public class HaveUploadFile {

    private int action;
    private int error;
    /**
     * isHave is a String, not a boolean, so callers compare its text instead of testing it
     * directly.
     */
    private String isHave;
    private String md5;

    @Override
    public String toString() {
        return "HaveUploadFile{" +
                "action=" + action +
                ", error=" + error +
                ", isHave='" + isHave + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getAction() {
        return action;
    }


    public void setAction(int action) {
        this.action = action;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getIsHave() {
        return isHave;
    }

    public void setIsHave(String isHave) {
        this.isHave = isHave;
    }
}
