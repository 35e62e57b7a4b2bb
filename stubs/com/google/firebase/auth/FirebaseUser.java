package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase's FirebaseUser: a signed-in account of the local sign-in stand-in.
 */
public class FirebaseUser {
    private final String uid;
    private boolean emailVerified = true;
    private int verificationEmailsSent;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Test hook: marks the account verified or not. */
    public void setEmailVerified(boolean verified) {
        emailVerified = verified;
    }

    /** Records the request; no mail leaves this host. */
    public Task<Void> sendEmailVerification() {
        verificationEmailsSent++;
        return Tasks.forResult(null);
    }

    /** Test hook: how many verification emails were asked for. */
    public int getVerificationEmailsSent() {
        return verificationEmailsSent;
    }
}
