/*
 * Splits a token text on dots and keeps the parts as raw base64url text; decoding them into JSON
 * is left to the caller, for example through Base64.decode.
 */
package com.renrevio.walletsdk.common.uus.jwt;

/**
 * A JSON web token split into its three parts (header.payload.signature, each base64url); the
 * signature is not checked here.
 */
public class JWT {
    private final String header;
    private final String payload;
    private final String signature;

    private JWT(String header, String payload, String signature) {
        this.header = header;
        this.payload = payload;
        this.signature = signature;
    }

    public static JWT decode(String token) {
        if (token == null) {
            throw new IllegalArgumentException("token is null");
        }
        // split drops trailing empty strings, so "a.b." gives two parts and an empty signature.
        String[] parts = token.split("\\.");
        // Fewer than two parts throws, e.g. "abc" gives 1 part; the third part is optional, and
        // any parts after it are ignored.
        if (parts.length < 2) {
            throw new IllegalArgumentException("not a JWT: " + parts.length + " parts");
        }
        return new JWT(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
    }

    public String getHeader() {
        return header;
    }

    public String getPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }
}
