package cn.norvatix.zoutour.model.friends;

import java.io.Serializable;
import java.util.Objects;

public class MsgUser implements Serializable {
    public String displayName;
    public String phoneNumber;

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if(o instanceof MsgUser) {
            MsgUser other = (MsgUser)o;
            if(Objects.equals(displayName, other.displayName) && Objects.equals(phoneNumber, other.phoneNumber)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Hashing displayName alone stays consistent with equals, since equal users share it.
        return Objects.hashCode(displayName);
    }
}
