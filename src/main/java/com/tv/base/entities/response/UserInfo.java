/*
 * Holds user profile data from a login query. Equality and hashing use only `uid`, `vip` and
 * `vipExpireTime`, so two instances that differ only in nickname, avatar url or push id count as
 * equal.
 */
package com.tv.base.entities.response;

import java.util.Arrays;

public class UserInfo {

    public int uid;
    public String nickname;
    public String headimgurl;
    public long pushid;
    public boolean vip;
    public long vipExpireTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInfo)) {
            return false;
        }
        UserInfo u = (UserInfo) obj;
        // Ignores `nickname`, `headimgurl` and `pushid`, so a change to those alone does not make
        // two instances unequal.
        return this.uid == u.uid && this.vip == u.vip && this.vipExpireTime == u.vipExpireTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that `equals` compares, after boxing them, so equal
        // instances always share a hash code.
        return Arrays.hashCode(new Object[] {uid, vip, vipExpireTime});
    }
}
