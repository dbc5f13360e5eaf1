/*
 * Plain public fields. SerializedName maps the two snake_case keys, while code and message keep
 * their own names.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * The speech service's sign-in answer (client credentials): code 0 with the token and its type.
 */
public class OauthTokenResult {
    public int code;
    public String message;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("access_token")
    public String accessToken;
}
