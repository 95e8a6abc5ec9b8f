/*
 * Carries the outcome of a credential save or retrieval as a type tag. Status-only events use the
 * one-argument constructor, which leaves id, email and password null.
 */
package app.codec;

public final class CredentialEvent {
   public CredentialEvent.CredentialEventType type;
   public String id;
   public String email;
   public String password;

   /**
    * Only sets the type, so the credential fields stay null.
    */
   public CredentialEvent(CredentialEvent.CredentialEventType type) {
      this.type = type;
   }

   public CredentialEvent(CredentialEvent.CredentialEventType type, String id, String email, String password) {
      this.type = type;
      this.id = id;
      this.email = email;
      this.password = password;
   }

   public enum CredentialEventType {
      SAVE_CREDENTIAL_SUCCESS,
      SAVE_CREDENTIAL_FAILED,
      SAVE_CREDENTIAL_FAILED_CLIENT_NOT_CONNECTED,
      RETRIEVE_CREDETIAL_ABORTED,
      RETRIEVE_CREDETIAL_NO_INTERNET,
      RETRIEVE_CREDETIAL_SUCCESS;
   }
}
