/*
 * Holds one user journey plan: id, name, image path, country, last update time, owner user_id, the
 * FriendsItem users on it and its JourneySchedule. Because it is Serializable, writing it with
 * Java serialization also requires FriendsItem and JourneySchedule to be Serializable, or the
 * write throws NotSerializableException.
 */
package cn.norvatix.zoutour.model.trip;

import cn.norvatix.zoutour.model.friends.FriendsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *      用户行程单
 */
public class JourneyPlan implements Serializable {

    private int id;

    private String name;

    /**
     * A path relative to the image host.
     */
    private String image;

    private String country_code;

    /**
     * Server time such as "2015-06-01T10:00:00".
     */
    private String updated_at;

    private int user_id;

    private ArrayList<FriendsItem> users = new ArrayList<>();

    /**
     * Starts as a new JourneySchedule, so getTripSchedule returns a non-null object unless the
     * field is replaced from outside; note that the getter's name differs from the field's.
     */
    private JourneySchedule schedule = new JourneySchedule();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public ArrayList<FriendsItem> getUsers() {
        return users;
    }

    public JourneySchedule getTripSchedule() {
        return schedule;
    }
}
