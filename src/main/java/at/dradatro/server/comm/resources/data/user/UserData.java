/*
 * Plain bean for a user's profile. Every field is a String or a boxed type, so null stands for a
 * value not given. RegistrationData.fromUserData reads name, gender, birthday and avatar from it.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * A user's profile as the server keeps it.
 */
public class UserData {
    private String firstName;
    private String lastName;
    /**
     * Kept as text; the registration form's rules accept only "M" and "F".
     */
    private String gender;
    private String avatarUrl;
    /**
     * Milliseconds, as in RegistrationData; null rather than 0 when absent.
     */
    private Long birthday;
    private String locale;
    private String countryCode;
    /**
     * Boxed Byte, so null means no unit was given.
     */
    private Byte unit;
    private String acquisitionSource;
    /**
     * Boxed Boolean, so true, false and null (not sent) stay three distinct states.
     */
    private Boolean agbAccepted;
    private String timeZone;

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public Long getBirthday() { return birthday; }
    public void setBirthday(Long birthday) { this.birthday = birthday; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public Byte getUnit() { return unit; }
    public void setUnit(Byte unit) { this.unit = unit; }
    public String getAcquisitionSource() { return acquisitionSource; }
    public void setAcquisitionSource(String acquisitionSource) { this.acquisitionSource = acquisitionSource; }
    public Boolean getAgbAccepted() { return agbAccepted; }
    public void setAgbAccepted(Boolean agbAccepted) { this.agbAccepted = agbAccepted; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
}
