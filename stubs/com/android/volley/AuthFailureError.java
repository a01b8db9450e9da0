// Stand-in for the Volley fork's com.android.volley.AuthFailureError: thrown while a request
// builds its body when the credentials it needs are missing.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
