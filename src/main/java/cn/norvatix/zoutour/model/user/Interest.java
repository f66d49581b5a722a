/*
 * Holds an interest's id and name, plus flag, which is false by default and is set through setFlag
 * to mark the interest as chosen.
 */
package cn.norvatix.zoutour.model.user;

/**
 * One interest of the picker; flag marks it as chosen.
 */
public class Interest {

    private int id;
    private String name;
    private boolean flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
