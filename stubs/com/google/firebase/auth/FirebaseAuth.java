// Stand-in for Firebase Auth (not served by the registries): one process-wide instance keeping the
// current user. Anonymous sign-in makes a user with a random uid; credential sign-in makes a user
// whose uid is derived from the provider and token, so the same account gets the same uid. Tasks
// are already complete when returned.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FirebaseAuth {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /**
     * Each call makes a new random uid, even with an anonymous user already signed in; Firebase
     * returns that existing user instead.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(randomString(28));
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String uid = stableUid(credential.getProvider() + ":" + credential.getToken());
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult());
    }

    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    private static String stableUid(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(28);
            for (int i = 0; i < 28; i++) {
                sb.append(ALPHABET.charAt((digest[i] & 0xff) % ALPHABET.length()));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
