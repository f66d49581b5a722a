/*
 * Serializable contact with a display name and phone number, compared by both fields and hashed by
 * the name alone.
 */
package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;

public class MsgUser implements Serializable {
    public String displayName;
    public String phoneNumber;

    /**
     * Two users are equal when both names and both numbers match, where two nulls count as a
     * match.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if(o instanceof MsgUser) {
            MsgUser other = (MsgUser)o;
            if((displayName == null ? other.displayName == null : displayName.equals(other.displayName))
                    && (phoneNumber == null ? other.phoneNumber == null : phoneNumber.equals(other.phoneNumber))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Hashes only the display name; equal users always share a name, so this stays consistent with
     * equals, and users with the same name but different numbers share a hash.
     */
    @Override
    public int hashCode() {
        return displayName == null ? 0 : displayName.hashCode();
    }
}
