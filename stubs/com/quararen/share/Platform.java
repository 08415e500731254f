/* Stand-in for the maker's share library (QQ / WeChat sign-in): the platforms. */
package com.quararen.share;

public enum Platform {
    QQ, Wechat
}
