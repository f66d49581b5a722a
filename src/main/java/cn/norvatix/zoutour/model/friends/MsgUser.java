package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;

public class MsgUser implements Serializable {
    public String displayName;
    public String phoneNumber;

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if(o instanceof MsgUser) {
            MsgUser other = (MsgUser)o;
            // Throws NullPointerException if this user's displayName is null, or its phoneNumber
            // when the names match.
            if(displayName.equals(other.displayName) && phoneNumber.equals(other.phoneNumber)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Hashing displayName alone stays consistent with equals, since equal users share it.
        return displayName.hashCode();
    }
}
