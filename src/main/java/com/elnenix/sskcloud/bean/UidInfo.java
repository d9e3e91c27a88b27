/*
 * Carries a uid with its name and password. Because the constructor is private, instances are made
 * only through the nested Builder. Any Builder setter that is never called leaves its field null,
 * and the public setters still allow changes after build.
 */
package com.elnenix.sskcloud.bean;

public class UidInfo {
    private String uid;

    private UidInfo(Builder builder){
        this.uid = builder.uid;
        this.uidName = builder.uidName;
        this.uidPassword = builder.uidPassword;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uidName;
    private String uidPassword;
    public String getUidName() {
        return uidName;
    }
    public void setUidName(String uidName) {
        this.uidName = uidName;
    }
    public String getUidPassword() {
        return uidPassword;
    }
    public void setUidPassword(String uidPassword) {
        this.uidPassword = uidPassword;
    }
    public static class Builder {
        private String uid;
        private String uidName;
        private String uidPassword;

        public Builder setUid(String uid){
            this.uid = uid;
            return this;
        }
        public Builder setUidName(String uidName){
            this.uidName = uidName;
            return this;
        }
        public Builder setUidPassword(String uidPassword){
            this.uidPassword = uidPassword;
            return this;
        }

        /**
         * Each call creates a new UidInfo that copies the builder's three current values, so one
         * builder can produce several instances, each reflecting the setters called so far.
         */
        public UidInfo build(){
            return new UidInfo(this);
        }
    }
}
