package com.solnomex.account;

/**
 * The account and password page the forgotten-password screen returns to: the login screen itself.
 */
public class BindLoginActivity extends LoginActivity {
}
