/*
 * Holds one user's record received from the server, stored in the session's record map under "F3:"
 * plus the user id until unregister removes it. The constructor reads an int for the base class,
 * then the user, then the fields. readPacket later refreshes the fields on command -17, fills the
 * ratings on -18 and hands any other command to the base class. getRatings requests ratings on its
 * first call and returns whatever is loaded, which is null until a -18 packet has arrived.
 * sendUpdate sends a change message only when differs reports a change.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class RemoteRecord extends BaseRecord {
    public final PropertyValue        user;
    private boolean                 enabled;
    private boolean                  hidden;
    private boolean               anonymous;
    private Date                    created;
    private Date                   modified;
    private String                     name;
    private String                    email;
    private String              description;
    private Locale                   locale;
    private short                     level;
    private EntryUtils[]         items;
    private short[]                 ratings;
    private boolean          ratingsLoaded;

    public RemoteRecord(
        ServerContext session, DataInputStream in
    ) throws IOException {
        // The base class consumes the leading int, so the user and then the fields follow in
        // stream order.
        super(session, in.readInt());
        this.user = session.readUser(in);
        readFields(in);
        // The record is put in the map only after its fields were read, so one that fails to read
        // is never added.
        session.records.put("F3:" + user.getId(), this);
    }

    public void readPacket(short command, DataInputStream in) throws IOException {
        switch (command) {
            case -18:
                // The count comes from the bytes remaining, two per short, e.g. 10 bytes give 5
                // ratings.
                ratings = new short[in.available() / 2];
                for (int i = 0; i < ratings.length; i++)
                    ratings[i] = in.readShort();
                fireEvent(34, ratings);
                break;
            case -17:
                readFields(in);
                break;
            default:
                super.readPacket(command, in);
                break;
        }
    }

    public void readFields(DataInputStream in) throws IOException {
        // Flag bits: 1 enabled, 2 hidden, 4 anonymous.
        int options = in.readInt();
        enabled = (options & 1) != 0;
        hidden = (options & 2) != 0;
        anonymous = (options & 4) != 0;
        created = new Date(in.readLong());
        modified = new Date(in.readLong());
        name = in.readUTF();
        // Anonymous records carry no email at this point; it may arrive in the optional tail
        // below.
        email = anonymous ? null : in.readUTF();
        description = in.readUTF();
        String localeTag = in.readUTF();
        // A five-character tag such as "en_US" splits into language "en" and country "US",
        // skipping the middle character; any other tag becomes the language alone.
        locale = (localeTag.length() == 5) ?
            new Locale(localeTag.substring(0, 2), localeTag.substring(3, 5)) :
            new Locale(localeTag, "");
        // Without the optional tail, level reads as 0 and items keep their previous value.
        level = 0;
        if (in.available() > 0) {
            if (anonymous)
                email = in.readUTF();
            level = in.readShort();
            items = EntryUtils.readItems(in);
        }
        // Event 32 fires after every field read, including the one in the constructor.
        fireEvent(32);
    }

    public boolean isMine() {
        return user == session.currentUser();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public Locale getLocale() {
        return locale;
    }

    public EntryUtils[] getItems() {
        return items;
    }

    public boolean differs(
        String name, boolean listed, String email,
        boolean anonymous, boolean hidden, String description,
        boolean enabled, int level
    ) {
        // The listed flag and the level are compared against the user object, not this record's
        // fields.
        return !name.equals(this.name)
            || listed != user.isListed()
            || !email.equals(this.email)
            || anonymous != this.anonymous
            || hidden != this.hidden
            || !description.equals(this.description)
            || enabled != this.enabled
            || level != user.getLevel();
    }

    public void sendUpdate(
        String name, boolean listed, String email,
        boolean anonymous, boolean hidden, String description,
        boolean enabled, int level
    ) {
        if (!differs(name, listed, email, anonymous, hidden, description,
                enabled, level))
            return;
        // The option bits match readFields' 1, 2 and 4, with 8 added for listed, e.g. listed and
        // hidden give 10; the options follow the three strings and come before the level.
        OutboundMessage out = createMessage((short) 9);
        out.writeUTF(name);
        out.writeUTF(email);
        out.writeUTF(description);
        int options = 0;
        if (listed)
            options |= 8;
        if (anonymous)
            options |= 4;
        if (hidden)
            options |= 2;
        if (enabled)
            options |= 1;
        out.write(options);
        out.write(level);
        session.send(out);
    }

    /**
     * Only fires event 33; nothing is sent from here.
     */
    public final void sendDelete() {
        fireEvent(33);
    }

    public void unregister() {
        session.records.remove("F3:" + user.getId());
    }

    public short[] getRatings() {
        if (!ratingsLoaded) {
            // The flag is set before sending, so repeated calls send just one request even before
            // the reply arrives.
            ratingsLoaded = true;
            session.send(createMessage((short) 11));
        }
        return ratings;
    }
}
