// Stand-in for Qiyu's YSFOptions (Qiyu customer-service SDK not served by any registry): SDK settings.
package com.qiyukf.unicorn.api;

/** Settings handed to Unicorn.init. The stand-in has none of its own. */
public class YSFOptions {
}
