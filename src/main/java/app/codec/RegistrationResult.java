/*
 * Outcomes of one registration attempt, as the presenter receives them.
 */
package app.codec;

public enum RegistrationResult {
   NO_INTERNET,
   USER_ALREADY_EXISTS,
   SERVER_ERROR,
   SUCCEEDED;
}
