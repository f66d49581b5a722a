/*
 * Holds the signed-in user's profile as text fields, each with a getter and a setter, except
 * Gender, which has a setter only. mToken and TripId start as empty strings and the four help
 * flags start as "0", so none of them is null on a fresh object. Every other field has no
 * initializer and stays null until it is set.
 */
package cn.norvatix.zoutour.model.user;

/**
 * The signed-in user as UserManager keeps it in the default preferences. With no login the token
 * is "" and the help flags (main, trip, triplist, areaList) are "0" until their help was seen.
 */
public class User {

    private String mToken = "";
    private String mUserId;
    private String Name;
    private String Email;
    private String UnionId;
    private String Type;
    private String HeadIconImageUrl;
    private String TripId = "";
    /**
     * The help flags are strings, not booleans, so a check must use equals("0"), because == on
     * strings compares object references rather than their text.
     */
    private String Main = "0";
    private String Trip = "0";
    private String Triplist = "0";
    private String AreaList = "0";
    private String Address;
    private String Gender;
    /**
     * Interests holds all of the user's interests in one string; this class does not fix how they
     * are joined.
     */
    private String Interests;

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUnionId() {
        return UnionId;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getHeadIconImageUrl() {
        return HeadIconImageUrl;
    }

    public void setHeadIconImageUrl(String headIconImageUrl) {
        HeadIconImageUrl = headIconImageUrl;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getMain() {
        return Main;
    }

    public void setMain(String main) {
        Main = main;
    }

    public String getTrip() {
        return Trip;
    }

    public void setTrip(String trip) {
        Trip = trip;
    }

    public String getTriplist() {
        return Triplist;
    }

    public void setTriplist(String triplist) {
        Triplist = triplist;
    }

    public String getAreaList() {
        return AreaList;
    }

    public void setAreaList(String areaList) {
        AreaList = areaList;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Has no matching getter, so Gender is written here but never read back through this class.
     */
    public void setGender(String gender) {
        Gender = gender;
    }

    public String getInterests() {
        return Interests;
    }

    public void setInterests(String interests) {
        Interests = interests;
    }
}
