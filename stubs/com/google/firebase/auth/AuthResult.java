// Stand-in for Firebase Auth (not served by the registries): the outcome of a sign-in.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
