package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication: a local sign-in whose user id is derived from the credential's token.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The service answers after a round trip, so the user, the task's result and the auth-state
     * callbacks arrive on a later turn of the main loop, not inside this call.
     */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty token is accepted; Firebase checks it with the provider.
                if (credential.token == null || credential.token.isEmpty()) {
                    source.setException(new IllegalArgumentException("empty token"));
                    return;
                }
                // The uid hashes provider and token, so another token for the same account gives
                // another uid.
                String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token)
                        .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
                final FirebaseUser user = new FirebaseUser(uid);
                currentUser = user;
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
                notifyListeners();
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /**
     * Firebase also calls a new listener once with the current state; this stub does not.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AuthStateListener l : new ArrayList<>(listeners)) {
                    l.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
