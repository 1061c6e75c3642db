/*
 * Request body with the e-mail and password used to create a guest account.
 */
package it.quanolio.shopping.api.model.auth

data class SignUpCredentials(val email: String, val password: String)
