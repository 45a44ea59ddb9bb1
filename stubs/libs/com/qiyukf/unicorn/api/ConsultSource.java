// Stand-in for Qiyu's ConsultSource (Qiyu customer-service SDK not served by any registry): where a consultation was started.
package com.qiyukf.unicorn.api;

/** The page a customer-service chat is opened from: its uri, its title and custom text. */
public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
