/*
 * Stand-in for the in-house Facebook wrapper's profile bean (com.app.facebooklibrary), written for this project
 * from the app's calls. It is not the real module.
 */
package com.app.facebooklibrary;

public class FBBean {

    private String userID;
    private String mailId;
    private String userImage;
    private String firstName;
    private String lastName;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
