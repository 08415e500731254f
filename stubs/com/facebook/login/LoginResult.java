/* Stand-in for the Facebook SDK (sign-in): a successful login; the stand-in never makes one. */
package com.facebook.login;

public class LoginResult {
}
