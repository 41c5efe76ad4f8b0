// Stand-in for the sso module's token, as the token server answers it.
package com.quaralia.sso.bean;

public class TokenBean {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public long expires_in;
}
