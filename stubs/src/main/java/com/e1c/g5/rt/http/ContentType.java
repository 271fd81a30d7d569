// Stand-in for the host's HTTP library: a media type with its optional charset, as in a Content-Type header.
package com.e1c.g5.rt.http;

public final class ContentType {

    private final String type;
    private final String charset;

    /** charset may be null. */
    public ContentType(String type, String charset) {
        this.type = type;
        this.charset = charset;
    }

    /** Reads a header value such as "text/plain; charset=UTF-8"; parameters other than charset are dropped. */
    public static ContentType parse(String value) {
        String[] parts = value.split(";");
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String[] param = parts[i].trim().split("=", 2);
            if (param.length == 2 && param[0].trim().equalsIgnoreCase("charset")) {
                charset = param[1].trim().replace("\"", "");
            }
        }
        return new ContentType(parts[0].trim(), charset);
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return charset == null ? type : type + "; charset=" + charset;
    }
}
