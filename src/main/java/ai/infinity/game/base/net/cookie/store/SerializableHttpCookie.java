/*
 * Makes an OkHttp Cookie usable with Java serialization. writeObject writes the cookie's fields
 * one by one, and readObject rebuilds a new Cookie from them. Both cookie fields are transient, so
 * after a round trip the final cookie field is null and the rebuilt cookie sits in clientCookie.
 * getCookie hides this by preferring clientCookie whenever it is set.
 */
package ai.infinity.game.base.net.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 可序列化的 Cookie封装类
 */

public class SerializableHttpCookie implements Serializable {


    private static final long serialVersionUID = 6374381323722046732L;

    private transient final Cookie cookie;
    private transient  Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        Cookie tmpCookie = cookie;
        if (clientCookie != null) {
            tmpCookie = clientCookie;
        }
        return tmpCookie;
    }

    /**
     * Writes nine values in a fixed order that readObject must read back in exactly the same
     * order; a null cookie throws NullPointerException on the first call.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // A host-only cookie is rebuilt with hostOnlyDomain so it keeps matching only that exact
        // host, not its subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // The builder has no setter that clears these flags, so secure() and httpOnly() are called
        // only for true values.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }
}
