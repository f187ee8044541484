/*
 * Holds the local user's identity as plain values, set once by the constructor and read back
 * through getters. Peer builds one from its first argument and a random UUID and hands it to the
 * ConnectionManager builder.
 */
package at.lineapp.lineapplib.client;

import java.util.UUID;

/**
 * The local user as announced to other peers in the HelloMessage
 */
public class PersonalInfo {

    private String name;
    private String role;
    /**
     * Peer gives this the same random UUID it puts into its DiscoveryConfig.
     */
    private UUID uuid;
    private String avatarBase64;
    private int status;
    private String bookingId;
    private String type;
    private String platform;

    /**
     * Stores every argument as given, with no checks. A null avatar or an empty booking id passes
     * through, as Peer does with null and "".
     */
    public PersonalInfo(String name, String role, UUID uuid, String avatarBase64, int status, String bookingId, String type, String platform) {
        this.name = name;
        this.role = role;
        this.uuid = uuid;
        this.avatarBase64 = avatarBase64;
        this.status = status;
        this.bookingId = bookingId;
        this.type = type;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getAvatarBase64() {
        return avatarBase64;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getType() {
        return type;
    }

    public String getPlatform() {
        return platform;
    }
}
