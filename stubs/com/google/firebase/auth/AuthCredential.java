package com.google.firebase.auth;

/**
 * Stand-in for Firebase's AuthCredential: a provider name and its access token.
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
