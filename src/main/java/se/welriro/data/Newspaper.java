package se.welriro.data;

import java.io.Serializable;

/**
 * A newspaper, a favorite or a bookmark as the screens use it. orgId is the id of the newspaper a
 * favorite was copied from, null for one the user added.
 */
public class Newspaper implements Serializable {
    private long id;
    private String orgId;
    private String name;
    private String country;
    private String url;
    private String urlNonMobile;
    private String mobilizer;
    private String usState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlNonMobile() {
        return urlNonMobile;
    }

    public void setUrlNonMobile(String urlNonMobile) {
        this.urlNonMobile = urlNonMobile;
    }

    public String getMobilizer() {
        return mobilizer;
    }

    public void setMobilizer(String mobilizer) {
        this.mobilizer = mobilizer;
    }

    public String getUsState() {
        return usState;
    }

    public void setUsState(String usState) {
        this.usState = usState;
    }
}
