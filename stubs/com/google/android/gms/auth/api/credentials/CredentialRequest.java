/* Stand-in for Google Play services' CredentialRequest: which credentials an app asks Smart Lock for. */
package com.google.android.gms.auth.api.credentials;

import java.util.Arrays;
import java.util.List;

public class CredentialRequest {
    final boolean passwordLoginSupported;
    final List<String> accountTypes;

    CredentialRequest(boolean passwordLoginSupported, List<String> accountTypes) {
        this.passwordLoginSupported = passwordLoginSupported;
        this.accountTypes = accountTypes;
    }

    /** Whether the credential is one this request asks for. */
    public boolean matches(Credential credential) {
        return credential.getAccountType() == null ? passwordLoginSupported && credential.getPassword() != null
                : accountTypes.contains(credential.getAccountType());
    }

    public static class Builder {
        private boolean passwordLoginSupported;
        private List<String> accountTypes = Arrays.asList();

        public Builder setPasswordLoginSupported(boolean supported) {
            this.passwordLoginSupported = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = Arrays.asList(accountTypes);
            return this;
        }

        /**
         * Here an empty request with neither password login nor account types still builds, while
         * Play services' builder throws IllegalStateException.
         */
        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported, accountTypes);
        }
    }
}
