/*
 * Holds the country lists parsed from one response: two raw lists for origins and destinations,
 * typed Destionation lists for the country list and the country names, and a raw list of departure
 * months. Each setter stores the caller's list reference as given, so later changes to that list
 * show through the getter.
 */
package cn.norvatix.zoutour.model.country;

import java.util.ArrayList;
import java.util.List;

public class CountryResponse {
    private List  orig = new ArrayList();
    private List  dest = new ArrayList();
    private List<Destionation>  dest_json = new ArrayList();  //国家列表
    private List<Destionation>  codename = new ArrayList();   //国家名称
    /**
     * A raw List, so the type of its elements is not checked when compiling.
     */
    private List  depart_month = new ArrayList();
    public void setDest_json(List<Destionation> dest_json) {
        this.dest_json = dest_json;
    }
    public List<Destionation> getDest_json() {
        return dest_json;
    }
    public void setCodename(List<Destionation> codename) {
        this.codename =codename;
    }
    public List<Destionation> getCodename() {
        return codename;
    }
    public void setDepart_month(List depart_month) {
        this.depart_month = depart_month;
    }
    public List getDepart_month() {
        return depart_month;
    }

}
