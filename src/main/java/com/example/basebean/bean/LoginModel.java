package com.example.basebean.bean;

/** The server's answer to a login: who logged in and the token for later calls. */
public class LoginModel {
    public int uid;
    public String token;
    public String nickname;
    public String avatar;
    public String sex;
    public String sign;
    public String isOfficial;
    public boolean isluckydraw;

    public boolean isIsluckydraw() {
        return isluckydraw;
    }
}
