/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served: the look of the phone-number page.
 */
package com.alicom.fusion.auth.numberauth;

public class FusionNumberAuthModel {
    private final Builder builder = new Builder();

    public void removeAuthRegisterViewConfig() {
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        public boolean navHidden;
        public boolean privacyState;
        public boolean switchAccHidden;

        public Builder setNavHidden(boolean navHidden) {
            this.navHidden = navHidden;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
            return this;
        }

        public Builder setSwitchAccHidden(boolean switchAccHidden) {
            this.switchAccHidden = switchAccHidden;
            return this;
        }
    }
}
