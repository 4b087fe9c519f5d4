/*
 * Carries one user's four identity strings, set only in the constructor and never changed after,
 * plus three boolean flags that change only through their setters.
 */
package net.cylalix.app.eyu.entity;

/**
 * The signed-in user, with the flags that choose where the gallery uploads.
 */
public class JyUser {
    private String personid;
    private String name;
    private String usessionid;
    private String platformCode;
    /**
     * Each flag starts false, so a user built by the constructor alone has none of the three set
     * until a setter is called.
     */
    private boolean workUseBaiduCloud;
    private boolean netDiskUseBaiduCloud;
    private boolean universalUploadBaiduCloud;

    /**
     * No argument is checked; a null string is stored as given and later returned by its getter.
     */
    public JyUser(String personid, String name, String usessionid, String platformCode) {
        this.personid = personid;
        this.name = name;
        this.usessionid = usessionid;
        this.platformCode = platformCode;
    }

    public String getPersonid() {
        return personid;
    }

    public String getName() {
        return name;
    }

    public String getUsessionid() {
        return usessionid;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public boolean isWorkUseBaiduCloud() {
        return workUseBaiduCloud;
    }

    public void setWorkUseBaiduCloud(boolean workUseBaiduCloud) {
        this.workUseBaiduCloud = workUseBaiduCloud;
    }

    public boolean isNetDiskUseBaiduCloud() {
        return netDiskUseBaiduCloud;
    }

    public void setNetDiskUseBaiduCloud(boolean netDiskUseBaiduCloud) {
        this.netDiskUseBaiduCloud = netDiskUseBaiduCloud;
    }

    public boolean isUniversalUploadBaiduCloud() {
        return universalUploadBaiduCloud;
    }

    public void setUniversalUploadBaiduCloud(boolean universalUploadBaiduCloud) {
        this.universalUploadBaiduCloud = universalUploadBaiduCloud;
    }
}
