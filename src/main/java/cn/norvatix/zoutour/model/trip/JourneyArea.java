/*
 * Holds one place of a journey, which is a scenic spot, a restaurant or a hotel. It keeps an id, a
 * type string naming which kind it is, a name, a score and an image. It is Serializable, so it can
 * pass through Java serialization as one object.
 */
package cn.norvatix.zoutour.model.trip;

import java.io.Serializable;

/**
 *      行程中的一个地点 (景点/餐厅/酒店)
 */
public class JourneyArea implements Serializable {

    private int id;

    /**
     * "ScenicPort", "Restaurant" or "HotelCenter".
     */
    private String type;

    private String name;

    /**
     * Tenths of a point, shown as score / 10.
     */
    private int score;

    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
