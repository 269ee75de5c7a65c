/*
 * Holds one chat message: its text, sender name, creation time and whether an admin sent it.
 */
package norriza.sdk.livechat.models;

public class MessageModel {

    String text;
    String name;
    String createdAt;
    boolean admin;

    public MessageModel() {

    }

    /**
     * Name is set to user whatever isAdmin is, and createdAt stays null.
     */
    public MessageModel(String text, boolean isAdmin) {
        this.name = "user";
        this.admin = isAdmin;
        this.text = text;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
