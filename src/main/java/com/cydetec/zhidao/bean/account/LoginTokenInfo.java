/*
 * Holds the session's tokens and a nested binding extension. The four outer fields have getters
 * only, so nothing in this class assigns them. They stay null until filled from outside by
 * reflection, such as Java deserialization.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The tokens of a session: the access token, the session token, the ticket (tgt) and the binding extension. */
public class LoginTokenInfo implements Serializable {
    private String token;
    private String sessionToken;
    private String tgt;
    private TokenExtension extension;

    public String getToken() {
        return token;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTgt() {
        return tgt;
    }

    public TokenExtension getExtension() {
        return extension;
    }

    /** The employee (lj) binding that the session carries. */
    public static class TokenExtension implements Serializable {
        /**
         * Unlike the outer class, this nested holder has setters, so the binding can be changed
         * after loading. ljCode defaults to 0 and ljName to null, and ljBinding is a separate
         * flag, so a true flag with code 0 is possible.
         */
        private boolean ljBinding;
        private long ljCode;
        private String ljName;

        public boolean isLjBinding() {
            return ljBinding;
        }

        public void setLjBinding(boolean ljBinding) {
            this.ljBinding = ljBinding;
        }

        public long getLjCode() {
            return ljCode;
        }

        public void setLjCode(long ljCode) {
            this.ljCode = ljCode;
        }

        public String getLjName() {
            return ljName;
        }

        public void setLjName(String ljName) {
            this.ljName = ljName;
        }
    }
}
