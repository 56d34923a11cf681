// Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms a link can be shared to.
package com.umeng.socialize.bean;

/**
 * Only four platforms here; the SDK's SHARE_MEDIA lists more, such as SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
