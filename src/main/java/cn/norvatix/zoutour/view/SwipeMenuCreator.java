package cn.norvatix.zoutour.view;

/**
 * An interface used to create swipe menu.
 */
public interface SwipeMenuCreator {

    /**
     * Implementations populate the menu that is passed in.
     */
    void create(SwipeMenu menu);
}
