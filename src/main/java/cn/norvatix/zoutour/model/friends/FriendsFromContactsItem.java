package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;

/**
 * No member of it is read.
 */
public class FriendsFromContactsItem implements Serializable {
}
