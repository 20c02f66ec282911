package org.linphone.api;

/**
 * Body of the new room request; the field names are the JSON names.
 */
public class ApiRequestJson {
    private String fname;
    private String sname;
    private String email;
    private String mobile;

    public ApiRequestJson(String fname, String sname, String email, String mobile) {
        this.fname = fname;
        this.sname = sname;
        this.email = email;
        this.mobile = mobile;
    }
}
