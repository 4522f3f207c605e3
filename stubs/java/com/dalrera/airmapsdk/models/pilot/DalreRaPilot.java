/*
 * Stand-in for the product SDK's pilot model: the signed-in pilot's ids, name, contact details,
 * avatar and verification status.
 */
package com.dalrera.airmapsdk.models.pilot;

import java.io.Serializable;

public class DalreRaPilot implements Serializable {

    /** Which of the pilot's contact details are verified. */
    public static class VerificationStatus implements Serializable {

        private boolean phoneVerified;

        public VerificationStatus() {
        }

        public VerificationStatus(boolean phoneVerified) {
            this.phoneVerified = phoneVerified;
        }

        public boolean isPhoneVerified() {
            return phoneVerified;
        }
    }

    private String id;
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String avatarUrl;
    private VerificationStatus verificationStatus = new VerificationStatus();

    public DalreRaPilot() {
    }

    /** The pilot id. */
    public String l() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The account's user id; preferred over the pilot id as analytics user id when set. */
    public String c() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    /** Same as {@link #getFirstName()}. */
    public String g() {
        return getFirstName();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** Same as {@link #getLastName()}. */
    public String i() {
        return getLastName();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** "First Last". */
    public String getFullName() {
        String first = firstName != null ? firstName : "";
        String last = lastName != null ? lastName : "";
        return (first + " " + last).trim();
    }

    /** The email address. */
    public String f() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    /** Same as {@link #getPhone()}. */
    public String j() {
        return getPhone();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** URL of the avatar image. */
    public String k() {
        return avatarUrl;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public boolean isPhoneVerified() {
        return verificationStatus != null && verificationStatus.isPhoneVerified();
    }

    /** Same as {@link #isPhoneVerified()}. */
    public boolean q() {
        return isPhoneVerified();
    }
}
