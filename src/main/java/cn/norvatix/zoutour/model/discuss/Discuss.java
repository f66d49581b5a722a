/*
 * Holds one discussion entry: its text, rating date, score, source, author name and id, plus like
 * state and like count. String fields start empty and numbers at 0, so getters return empty values
 * rather than null unless a setter is given null.
 */
package cn.norvatix.zoutour.model.discuss;

public class Discuss {
    private String words = "";
    private String rating_date = "";
    private String score = "";
    private String source = "";
    private String username = "";
    private int id = 0;
    /**
     * Kept apart from liked; each has its own getter and setter and one never updates the other.
     */
    private boolean isLikeDiscuss = false;
    /**
     * Exposed through getLikesCount and setLikesCount; the accessors carry a different name from
     * the field.
     */
    private int likes_count = 0;
    private boolean liked = false;

    public void setLiked(boolean like) {
        this.liked = like;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public void setLikesCount(int likesCount) {
        this.likes_count = likesCount;
    }

    public int getLikesCount() {
        return this.likes_count;
    }

    public void setIsLikeDiscuss(boolean isLikeDiscuss) {
        this.isLikeDiscuss = isLikeDiscuss;
    }

    public boolean getIsLikeDiscuss() {
        return isLikeDiscuss;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    public void setRating_date(String rating_date) {
        this.rating_date = rating_date;
    }

    public String getRating_date() {
        return rating_date;
    }

    /**
     * Score is stored as text, not as a number.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

}
